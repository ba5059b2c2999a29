/*
 * Lists a singer's songs in a searchable grid and acts as the song picker for playback. The singer
 * comes from the hosting activity's intent and is passed to SongsMenuPresenter, which delivers
 * songs through showSongs. The full list is kept, filtered by the search text and also posted on
 * the EventBus. A click posts the chosen song on the EventBus and remembers its filtered position.
 * NEXT_CHANNEL and PREVIOUS_CHANNEL events step from that position to neighbouring songs and post
 * them in turn. The search box restyles itself on focus and keeps the grid from taking focus while
 * its text changes.
 */
package co.dalnetro.iptv.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;
import co.dalnetro.iptv.adapters.SongsMenuAdapter;
import co.dalnetro.iptv.models.MessageEvent;
import co.dalnetro.iptv.models.music.Singer;
import co.dalnetro.iptv.models.music.Song;
import co.dalnetro.iptv.presenters.SongsMenuPresenter;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.views.SongsMenuView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SongsMenuFragment extends Fragment implements SongsMenuView
{
    @BindView(R.id.songs_grid) GridView songs_grid;
    @BindView(R.id.content_layout) View layout;
    @BindView(R.id.loading) ViewGroup loading;
    @BindView(R.id.input_search) EditText input_search;

    /**
     * Position in the filtered adapter list of the last posted song. It stays -1 until a song is
     * clicked, so next and previous events do nothing before that.
     */
    int selectedPosition = -1;
    List<Song> songs;
    SongsMenuPresenter presenter;
    Singer singer;
    SongsMenuAdapter adapter;
    private String searchQuery;

    /**
     * Set only by a click; next and previous steps move selectedPosition but leave this unchanged.
     */
    Song selectedSong;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(sy.zad.iptv.R.layout.fragment_songs_menu, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Read from the hosting activity's intent under the "singer" key before the presenter that
        // needs it is created.
        singer = (Singer) getActivity().getIntent().getSerializableExtra("singer");

        searchQuery = "";
        adapter = new SongsMenuAdapter(getActivity(), new ArrayList<>(), songs_grid);
        songs_grid.setOnItemClickListener(this::onSongClicked);

        input_search.setOnFocusChangeListener(SongsMenuFragment::applySearchFocusStyle);
        // If the search box gains focus here, the focus listener above applies its active style at
        // once.
        input_search.requestFocus();
        input_search.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // The grid cannot take focus while its contents change under typing.
                songs_grid.setFocusable(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                searchQuery = input_search.getText().toString();
                filterSongs();
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The grid becomes focusable again 300 ms after each edit. Earlier posts are not
                // cancelled, so one can fire while typing continues.
                songs_grid.postDelayed(this::enableGridFocus, 300);
            }

            private void enableGridFocus() {
                songs_grid.setFocusable(true);
            }
        });
        input_search.setOnClickListener(this::showKeyboard);

        presenter = new SongsMenuPresenter(this, singer);
        input_search.setOnEditorActionListener(this::onSearchAction);
    }

    private void onSongClicked(AdapterView<?> adapterView, View view, int i, long l)
    {
        // i is a position in the filtered list, so next and previous stepping stays within the
        // current search results.
        selectedSong = (Song) adapter.getItem(i);

        selectedPosition = i;
        EventBus.getDefault().post(adapter.getItem(i));
        // After 200 ms the grid takes focus again with the clicked song selected.
        songs_grid.postDelayed(this::focusSelectedSong, 200);
    }

    private void focusSelectedSong()
    {
        songs_grid.requestFocus();
        songs_grid.setSelection(selectedPosition);
    }

    private static void applySearchFocusStyle(View focusedView, boolean hasFocus)
    {
        Context context = focusedView.getContext();
        // Active background and white text when focused, grey otherwise.
        focusedView.setBackground(ContextCompat.getDrawable(context, hasFocus ? sy.zad.iptv.R.drawable.search_bg_active : sy.zad.iptv.R.drawable.search_bg));

        // The cast holds because this listener is registered only on input_search.
        EditText searchInput = (EditText) focusedView;
        searchInput.setTextColor(ContextCompat.getColor(context, hasFocus ? android.R.color.white : android.R.color.darker_gray));
        // setBackground applies the new drawable's padding, so the 20 px padding is set again
        // after every change.
        focusedView.setPadding(20, 20, 20, 20);
        searchInput.setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(context, hasFocus ? sy.zad.iptv.R.drawable.ic_keyboard_white_24dp : sy.zad.iptv.R.drawable.ic_keyboard_gray_24dp),
                null,
                null,
                null);
    }

    private void showKeyboard(View view)
    {
        Helpers.showKeyboard(getActivity(), view);
    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent event)
    {
        // The search key only hides the keyboard, since filtering already runs on each keystroke;
        // returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            Activity activity = getActivity();
            // When detached from its activity, the action is reported as unhandled.
            if (activity == null)
            {
                return false;
            }
            Helpers.hideKeyboard(activity);
            return true;
        }
        return false;
    }

    @Override
    public void showLoading()
    {
        // The content layout hides together with the grid.
        songs_grid.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading()
    {
        songs_grid.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSongs(List<Song> songs)
    {
        // A null list is ignored, leaving the previous songs and filter in place.
        if (songs != null)
        {
            this.songs = songs;
            filterSongs();
            // The unfiltered list is posted, so subscribers get every song whatever the search
            // text.
            EventBus.getDefault().post(songs);
        }
    }

    private void filterSongs()
    {
        if (this.songs != null)
        {
            List<Song> filteredSongs = new ArrayList<>();
            for (Song song : this.songs)
            {
                // Case-insensitive substring match: the query "lo" keeps "Hello" because both
                // sides are lowercased first.
                if (song.getName().toLowerCase().contains(searchQuery.toLowerCase()))
                {
                    filteredSongs.add(song);
                }
            }

            adapter.setSongs(filteredSongs);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // MessageEvent delivery runs only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void handleEventBus(MessageEvent event)
    {
        switch (event)
        {
            case NEXT_CHANNEL:
                // Stops at the last item of the filtered list, with no wrap to the first; a
                // position past a shortened list stays put.
                if (selectedPosition > -1 && selectedPosition < adapter.getCount() - 1)
                {
                    selectedPosition++;
                    EventBus.getDefault().post(adapter.getItem(selectedPosition));
                }
                break;
            case PREVIOUS_CHANNEL:
                // With 5 items at position 3 it moves to 2 and posts that song, and at 0 it stays.
                // The upper bound lets a position equal to the count step back, so 5 becomes 4.
                if (selectedPosition > -1 && selectedPosition != 0 && selectedPosition <= adapter.getCount())
                {
                    selectedPosition--;
                    EventBus.getDefault().post(adapter.getItem(selectedPosition));
                }
                break;
            case SHOW_CHANNELS_MENU:
                songs_grid.requestFocus();
                // Returns focus to the grid at the last chosen position.
                songs_grid.setSelection(selectedPosition);
                break;
            default:
                break;
        }
    }
}
