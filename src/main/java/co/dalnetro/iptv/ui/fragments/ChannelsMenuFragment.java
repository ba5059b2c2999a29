/*
 * Shows a filterable grid of TV channels with a search field, a category spinner and a tab strip,
 * and publishes the chosen channel on the EventBus. The presenter built in onViewCreated receives
 * this fragment as its view, and showLoading, hideLoading and showChannels swap the layout and
 * load the list. Search text and a category from the spinner or a tab are stored in searchText and
 * selectedCategory, and each change runs applyFilters, which rebuilds the adapter's list.
 * selectedPosition indexes that filtered list and is shared by clicks, next/previous channel
 * events and re-showing the menu. D-pad left and right on the grid or the favorites button cycle
 * tabs instead of moving within the grid.
 */
package co.dalnetro.iptv.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;
import co.dalnetro.iptv.adapters.ChannelsMediaAdapter;
import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.Channel;
import co.dalnetro.iptv.models.Media;
import co.dalnetro.iptv.models.MessageEvent;
import co.dalnetro.iptv.models.events.FavChannelsChangedEvent;
import co.dalnetro.iptv.models.realm.FavChannel;
import co.dalnetro.iptv.presenters.ChannelsMenuPresenter;
import co.dalnetro.iptv.ui.channelsControl.ChannelsDialog;
import co.dalnetro.iptv.ui.channelsControl.DialogMode;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.views.ChannelsMenuView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChannelsMenuFragment extends Fragment implements ChannelsMenuView {


    /**
     * Full, unfiltered list from the last showChannels call; it is null until then, and
     * applyFilters skips filtering while it is null.
     */
    List<Channel> channels;
    @BindView(R.id.channels_grid)
    GridView channels_grid;
    @BindView(R.id.category)
    Spinner category;
    @BindView(R.id.input_search)
    EditText input_search;
    @BindView(R.id.loading)
    ViewGroup loading;
    @BindView(R.id.content_layout)
    View layout;
    @BindView(R.id.tabs)
    TabLayout tabsLayout;
    ChannelsMenuPresenter presenter;
    ChannelsMediaAdapter adapter;
    ArrayAdapter<String> categoryAdapter;
    ArrayList<String> categories;
    Channel selectedChannel;
    @BindView(R.id.view_add_fav)
    View addToFav;
    /**
     * Read from the arguments; showChannels posts the first channel once when it is set and then
     * clears it.
     */
    boolean showFirstOne;
    private String searchText;
    private String selectedCategory;
    /**
     * Index into the adapter's filtered list, not into channels; -1 means nothing has been picked
     * yet, which blocks next/previous stepping.
     */
    private int selectedPosition;
    /**
     * Set for 500 ms after a key on the favorites button; during that time left/right on the grid
     * is left to the grid's own handling.
     */
    private boolean addToFavFocused;

    /**
     * The flag travels in the arguments bundle so onViewCreated can read it back.
     */
    public static ChannelsMenuFragment newInstance(boolean showFirstOne) {
        ChannelsMenuFragment fragment = new ChannelsMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showFirstOne", showFirstOne);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(sy.zad.iptv.R.layout.fragment_channels_menu, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Helpers.setColorFocusListener(addToFav);
        if (getArguments() != null) {
            showFirstOne = getArguments().getBoolean("showFirstOne");
        }
        // Empty strings match every channel in applyFilters, because contains("") is always true,
        // so the grid starts unfiltered.
        searchText = "";
        selectedCategory = "";
        selectedPosition = -1;
        // Starts with an empty list; applyFilters fills it once showChannels has supplied
        // channels.
        adapter = new ChannelsMediaAdapter(getActivity(), new ArrayList<Channel>(), channels_grid);
        channels_grid.setOnItemClickListener((parent, itemView, position, id) -> onChannelClicked(parent, itemView, position, id));

        // handle search cases
        input_search.setOnFocusChangeListener((v, hasFocus) -> styleSearchField(v, hasFocus));
        input_search.requestFocus();

        // The grid cannot take focus while the text is changing and gets it back 300 ms after each
        // edit; each keystroke re-reads the whole field and refilters.
        class SearchTextWatcher implements TextWatcher {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                channels_grid.setFocusable(false);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                searchText = input_search.getText().toString();
                applyFilters();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                channels_grid.postDelayed(() -> makeGridFocusable(), 300);
            }

            private void makeGridFocusable() {
                channels_grid.setFocusable(true);
            }
        }

        input_search.addTextChangedListener(new SearchTextWatcher());

        input_search.setOnClickListener(v -> onSearchClicked(v));

        category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                selectedCategory = categoryAdapter.getItem(index);
                // The localized "all channels" entry becomes the empty filter, which matches every
                // category.
                if (selectedCategory.equals(getString(sy.zad.iptv.R.string.all_channels))) {
                    selectedCategory = "";
                }
                applyFilters();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedCategory = "";
                applyFilters();
            }
        });

        presenter = new ChannelsMenuPresenter(this);



        tabsLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The "all channels" tab has no tag and maps to the empty filter; the favorites
                // tab carries "fav" and the others carry their category name.
                if(tab.getTag() == null) {
                    selectedCategory = "";
                } else {
                    selectedCategory = (String)tab.getTag();
                }
                applyFilters();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // handle rest of events
        input_search.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));

        // One listener serves both the favorites button and the grid, so onKeyPressed checks which
        // view it got.
        View.OnKeyListener listener = (v, keyCode, event) -> onKeyPressed(v, keyCode, event);

        addToFav.setOnKeyListener(listener);
        channels_grid.setOnKeyListener(listener);

        addToFav.setOnClickListener(v -> onFavClicked(v));
    }

    /**
     * Clicking the channel already selected (the same object) only asks to hide the menu. Any
     * other item is stored with its position and posted on the EventBus, and 200 ms later the grid
     * regains focus on it.
     */
    private void onChannelClicked(AdapterView parent, View view, int position, long id) {
        if (adapter.getItem(position) == selectedChannel) {
            EventBus.getDefault().post(MessageEvent.HIDE_CHANNELS_MENU_2);
            return;
        }
        selectedChannel = (Channel) adapter.getItem(position);
        selectedPosition = position;
        EventBus.getDefault().post(adapter.getItem(position));
        channels_grid.postDelayed(() -> restoreGridSelection(), 200);
    }

    private void restoreGridSelection() {
        channels_grid.requestFocus();
        channels_grid.setSelection(selectedPosition);
    }

    /**
     * setBackground can replace the padding with the drawable's own, so the 20 px padding is set
     * again after it.
     */
    private static void styleSearchField(View v, boolean hasFocus) {
        v.setBackground(ContextCompat.getDrawable(v.getContext(), hasFocus ? sy.zad.iptv.R.drawable.search_bg_active : sy.zad.iptv.R.drawable.search_bg));
        ((EditText) v).setTextColor(ContextCompat.getColor(v.getContext(), hasFocus ? android.R.color.white : android.R.color.darker_gray));
        v.setPadding(20, 20, 20, 20);
        ((EditText) v).setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(v.getContext(), hasFocus ? sy.zad.iptv.R.drawable.ic_keyboard_white_24dp : sy.zad.iptv.R.drawable.ic_keyboard_gray_24dp), null, null, null);
    }

    private void onSearchClicked(View v) {
        Helpers.showKeyboard(getActivity(), v);
    }

    /**
     * Only the IME search action is consumed, and it hides the keyboard; it is not consumed when
     * no activity is attached.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (getActivity() == null) return false;
            Helpers.hideKeyboard(getActivity());
            return true;
        }
        return false;
    }

    /**
     * Handles left/right only when the view holds focus: it selects the neighbouring tab, wrapping
     * at both ends, and 300 ms later moves focus. Other keys return false so the view handles them
     * normally.
     */
    private boolean onKeyPressed(View v, int keyCode, KeyEvent event) {
        if (!v.hasFocus()) {
            return false;
        }
        // Key-down and repeats for left/right are swallowed, so the tab switch below runs once, on
        // key-up.
        if (event.getAction() != KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return true;
        }
        if (v == channels_grid && addToFavFocused && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return false;
        }
        if (v == addToFav) {
            addToFavFocused = true;
            channels_grid.postDelayed(() -> clearFavFocus(), 500);
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // In left-to-right layouts, left steps back one tab. For example, with 5 tabs and tab
            // 0 selected, next is -1 and wraps to index 4. Pressing right on tab 4 gives 5, which
            // wraps to 0. In RTL the directions swap.
            int next = tabsLayout.getSelectedTabPosition() + (AppManager.getInstance().isRtl() ? 1 : -1);
            // wrap around at both ends of the tab strip
            int index = next >= tabsLayout.getTabCount() ? 0 : (next < 0 ? tabsLayout.getTabCount() - 1 : next);
            // Selecting the tab fires onTabSelected, which updates selectedCategory and refilters
            // before focus moves.
            tabsLayout.getTabAt(index).select();
            channels_grid.postDelayed(() -> focusGridFromLeftTab(index, event), 300);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            int next = tabsLayout.getSelectedTabPosition() + (!AppManager.getInstance().isRtl() ? 1 : -1);
            int index = next >= tabsLayout.getTabCount() ? 0 : (next < 0 ? tabsLayout.getTabCount() - 1 : next);
            tabsLayout.getTabAt(index).select();
            channels_grid.postDelayed(() -> focusGridFromRightTab(index, event), 300);
        } else {
            return false;
        }
        return true;
    }

    private void clearFavFocus() {
        addToFavFocused = false;
    }

    /**
     * Index 1 is the favorites tab, the second one added in showChannels, so focus goes to its
     * button. For any other tab the grid gets an ENTER key-down with the original event and then
     * takes focus.
     */
    private void focusGridFromLeftTab(int index, KeyEvent event) {
        if (index == 1) {
            addToFav.requestFocus();
            return;
        }
        channels_grid.onKeyDown(KeyEvent.KEYCODE_ENTER, event);
        channels_grid.requestFocus();
    }

    /**
     * Same steps as focusGridFromLeftTab, used after a right press.
     */
    private void focusGridFromRightTab(int index, KeyEvent event) {
        if (index == 1) {
            addToFav.requestFocus();
            return;
        }
        channels_grid.onKeyDown(KeyEvent.KEYCODE_ENTER, event);
        channels_grid.requestFocus();
    }

    private void onFavClicked(View v) {
        // The dialog gets the full channel list, not the filtered one.
        ChannelsDialog.INSTANCE.show(channels, getActivity(), DialogMode.FAV);
    }

    @Override
    public void showLoading() {
        channels_grid.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        channels_grid.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the tabs in a fixed order: all channels (untagged), favorites ("fav"), then each
     * category in the order it first appears. For example, channels in categories B, A, B give the
     * tabs All, Favorites, B, A, and the spinner list All, A, B.
     */
    @Override
    public void showChannels(List<Channel> channels) {
        this.channels = channels;
        categories = new ArrayList<>();
        tabsLayout.addTab(tabsLayout.newTab().setText(getString(sy.zad.iptv.R.string.all_channels)));
        tabsLayout.addTab(tabsLayout.newTab().setTag("fav").setText(getString(sy.zad.iptv.R.string.tab_favs)));
        for (Media m : channels) {
            if (!categories.contains(m.category.getName())) {
                categories.add(m.category.getName());
            }
        }
        for(String c : categories) {
            tabsLayout.addTab(tabsLayout.newTab().setText(c).setTag(c));
        }
        // Sorting happens after the tabs are added, so only the spinner is alphabetical; "all
        // channels" is then inserted at the front.
        Collections.sort(categories, String::compareTo);
        categories.add(0, getString(sy.zad.iptv.R.string.all_channels));
        categoryAdapter = new ArrayAdapter<String>(getActivity(), sy.zad.iptv.R.layout.simple_spinner_item, categories);
        categoryAdapter.setDropDownViewResource(sy.zad.iptv.R.layout.simple_spinner_dropdown_item);
        category.setAdapter(categoryAdapter);
        // The grid is focused 400 ms later; the list itself is filtered right away.
        channels_grid.postDelayed(() -> requestGridFocus(), 400);
        applyFilters();
        if (showFirstOne && !channels.isEmpty() && channels.get(0) != null) {
            showFirstOne = false;
            EventBus.getDefault().post(channels.get(0));
        }
    }

    private void requestGridFocus() {
        channels_grid.requestFocus();
    }

    /**
     * A channel is kept if its lowercase name contains the lowercase search text and it passes the
     * category test. Under "fav" that test is membership in the stored favorites; otherwise the
     * channel's category name must contain the selected category, so "" keeps all of them.
     */
    private void applyFilters() {
        // Favorites are reloaded on every call, so a change to them shows at the next filter pass.
        List<FavChannel> favs = FavChannel.getAll();
        if (selectedCategory.equals("fav")) {
            addToFav.setVisibility(View.VISIBLE);
        } else {
            addToFav.setVisibility(View.GONE);
        }
        if (channels != null) {
            List filtered = new ArrayList<>();
            for (Channel channel : channels) {
                if (channel.getName().toLowerCase().contains(searchText.toLowerCase())) {
                    if (selectedCategory.equals("fav")) {
                        if (findFavChannel(channel, favs) != null) {
                            filtered.add(channel);
                        }
                    } else {
                        // This is a substring test, so a selected category also matches any
                        // category name that contains it.
                        if (channel.category.getName().toLowerCase().contains(selectedCategory.toLowerCase())) {
                            filtered.add(channel);
                        }
                    }
                }
            }
            // findFavChannel has just copied each favorite's order onto its channel; the sort uses
            // Channel's natural ordering.
            if (selectedCategory.equals("fav")) {
                // apply sorting
                Collections.sort(filtered);
            }
            adapter.setChannels(filtered);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop; anything posted while stopped is
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void handleEventBus(MessageEvent messageEvent) {
        switch (messageEvent) {
            case NEXT_CHANNEL:
                // Steps through the currently filtered adapter, not the full list, and stops at
                // either end without wrapping; a position past a shortened list stays put.
                if (selectedPosition > -1 && selectedPosition < adapter.getCount() - 1) {
                    selectedPosition++;
                    EventBus.getDefault().post(adapter.getItem(selectedPosition));
                }
                break;
            case PREVIOUS_CHANNEL:
                // Steps back only from positions 1 up to the adapter's count. For example,
                // selectedPosition 3 becomes 2 and that channel is posted; at 0 nothing happens.
                if (selectedPosition > -1 && selectedPosition != 0 && selectedPosition <= adapter.getCount()) {
                    selectedPosition--;
                    EventBus.getDefault().post(adapter.getItem(selectedPosition));
                }
                break;
            // Re-showing the menu puts focus back on the last picked position in the current
            // filtered list.
            case SHOW_CHANNELS_MENU:
                channels_grid.requestFocus();
                channels_grid.setSelection(selectedPosition);
        }
    }

    /**
     * Matches a channel to a favorite by id and copies the favorite's order onto the channel as a
     * side effect. Returns the first match, or null when the channel is not a favorite.
     */
    FavChannel findFavChannel(Channel c, List<FavChannel> favs) {
        for (FavChannel fc : favs) {
            if (fc.getChannelId() == c.id) {
                c.setFavOrder(fc.getOrder());
                return fc;
            }
        }
        return null;
    }

    @Subscribe
    public void onEvent(FavChannelsChangedEvent event) {
        // if we have fav category selected, then update data
        if (selectedCategory.equals("fav")) {
            applyFilters();
        }
    }
}
