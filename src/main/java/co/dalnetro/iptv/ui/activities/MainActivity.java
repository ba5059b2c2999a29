/*
 * Home screen that shows the navigation items twice: as a horizontal, focusable list and as a
 * background ViewPager with one image page per item. MainPresenter loads the items and calls back
 * showNavItems, showLoading, hideLoading or the error methods. The pager gets its adapter at once
 * and the list gets its items 700 ms later. Focusing a list item moves the pager to that item's
 * page. Clicking an item opens a screen, a locale or a web page, or toggles an edit mode whose new
 * order is saved through the presenter. Right-to-left locales are handled by reversing the item
 * data, not the layout.
 */
package co.dalnetro.iptv.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.adapters.MainNavAdapter;
import co.dalnetro.iptv.app.AppActivity;
import co.dalnetro.iptv.app.AppExceptionsHandler;
import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.app.AppSocketFactory;
import co.dalnetro.iptv.customViews.SpaceItemDecoration;
import co.dalnetro.iptv.models.MainNavItem;
import co.dalnetro.iptv.models.events.NetworkChangeEvent;
import co.dalnetro.iptv.models.realm.MainNavItemOrder;
import co.dalnetro.iptv.presenters.MainPresenter;
import co.dalnetro.iptv.ui.radio.RadioActivity;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.views.MainView;
import co.dalnetro.iptv.vod.ui.activities.VODsActivity;
import co.dalnetro.iptv.vod.ui.activities.VODsGridActivity;
import co.dalnetro.iptv.vod.ui.activities.VODsNewActivity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sy.zad.iptv.R;

public class MainActivity extends AppActivity implements MainView {


    /**
     * Created in onCreate after navAdapter; onDestroy destroys it and sets it to null.
     */
    MainPresenter presenter;
    @BindView(R.id.image_arrow_end)
    ImageView arrowEnd;
    @BindView(R.id.image_arrow_start)
    ImageView arrowStart;
    /**
     * Pager adapter built in showNavItems; it stays null until then, which is why onDestroy checks
     * it.
     */
    MainAdapter adapter;
    private MainNavAdapter navAdapter;
    @BindView(R.id.recycler_nav)
    RecyclerView recyclerNav;
    @BindView(co.dalnetro.iptv.R.id.pager_bg)
    ViewPager pager;
    /**
     * Adapter position of the last clicked nav item, or -1 before any click; onResume moves the
     * pager back to it.
     */
    private int savedPosition = -1;
    @BindView(R.id.loading2)
    View loading;
    @BindView(R.id.error)
    View error;
    @BindView(R.id.text_error)
    TextView errorTv;

    @BindView(R.id.btn_dismiss)
    Button dismissBtn;
    @BindView(R.id.btn_retry)
    Button retryBtn;
    @BindView(co.dalnetro.iptv.R.id.image_wifi_icon)
    AppCompatImageView wifiImage;

    @BindView(R.id.view_nav)
    View navView;

    AppSocketFactory socketFactory;
    /**
     * True while the nav list is in reorder mode; the IconsOrder item and the back key both end it
     * by saving the order.
     */
    boolean editMode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        AppExceptionsHandler.register(this);
        AppManager.getInstance().checkForUpdate(this);
        // Swap the arrows for right-to-left layouts
        if (AppManager.getInstance().isRtl()) {
            // From here on arrowEnd refers to the view bound as image_arrow_start and the reverse,
            // so updateArrows hides the swapped views.
            ImageView temp = arrowEnd;
            arrowEnd = arrowStart;
            arrowStart = temp;
        }
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // First callback runs on each focus change of an item: the tag holds the item's wrapper,
        // and the pager jumps to that item's index so the background follows the focused item;
        // views without a tag are ignored.
        navAdapter = new MainNavAdapter((view, focus) -> {
            if (view.getTag() == null) {
                return;
            }
            MainNavAdapter.MainNavItemWarpper warpper = (MainNavAdapter.MainNavItemWarpper) view.getTag();

            pager.setCurrentItem(navAdapter.indexOfItem(warpper.item));
            updateArrows(layoutManager);
        }, view -> {
            // Second callback runs on click; the position is stored before dispatch so onResume
            // can restore the pager when the opened screen returns.
            MainNavAdapter.MainNavItemWarpper warpper = (MainNavAdapter.MainNavItemWarpper) view.getTag();
            MainNavItem navItem = warpper.item;

            savedPosition = warpper.position;

            // The IconsOrder item is a toggle and never navigates: the first click enters edit
            // mode, the next click saves the new order.
            if (navItem.getTarget().equals("IconsOrder")) {

                if (editMode) {
                    saveNavOrder();
                } else {
                    enableEditMode();
                }

                return;
            }

            // Other items dispatch on type: external passes the target to Helpers.setLocale,
            // internal maps the target name to a screen, and web opens the target in WebActivity;
            // unknown types and unknown internal names do nothing.
            switch (navItem.getType()) {
                case "external":
                    Helpers.setLocale(this, navItem.getTarget());
                    break;
                case "internal":
                    switch (navItem.getTarget()) {
                        case "ChannelsActivity":
                            startActivity(new Intent(this, ChannelsActivity.class));
                            break;
                        case "RadioActivity":
                            RadioActivity.Companion.start(this);
                            break;
                        case "AccountActivity":
                            // The account screen receives the item's image URL chosen for the
                            // pager's aspect ratio.
                            AccountActivity.start(this, navItem.getImageUrl(Helpers.getAspectRatio(pager)));
                            break;
                        case "VodActivity":
                            startActivity(new Intent(this, VODsGridActivity.class));
                            break;
                        case "MusicActivity":
                            startActivity(new Intent(this, SingersActivity.class));
                            break;
                        case "SettingsActivity":
                            SettingsActivity.start(this);
                            break;
                        case "EpgActivity":
                            startActivity(new Intent(this, EpgActivity.class));
                            break;
                        case "VideoGroupsActivity":
                            startActivity(new Intent(this, VideoGroupsActivity.class));
                            break;
                        case "LibraryActivity":
                            startActivity(new Intent(this, LibraryActivity.class));
                            break;
                        case "VODsActivity":
                            startActivity(new Intent(this, VODsActivity.class));
                            break;
                        case "VODsNewActivity":
                            startActivity(new Intent(this, VODsNewActivity.class));
                            break;

                    }

                    break;
                case "web":
                    WebActivity.start(this, navItem.getTarget());
                    break;
            }

        });
        presenter = new MainPresenter(this);
        // The retry button reloads the navigation items through the presenter.
        retryBtn.setOnClickListener(this::onRetryClick);
        // The list is forced left to right; right-to-left order comes from reversing the data in
        // showNavItems, so adapter position 0 is always the leftmost item.
        recyclerNav.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        recyclerNav.setLayoutManager(layoutManager);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.recyclerView_item_space);

        recyclerNav.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        recyclerNav.setItemAnimator(new DefaultItemAnimator());
        recyclerNav.setAdapter(navAdapter);
        // Clicking the background pager hands focus back to the nav list, keeping D-pad navigation
        // on the items.
        pager.setOnClickListener(this::onPagerClick);
        recyclerNav.requestFocus();
        dismissBtn.setVisibility(View.GONE);

        // Children are offered focus first, so focus lands on an item rather than on the
        // RecyclerView itself.
        recyclerNav.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        ViewCompat.setNestedScrollingEnabled(recyclerNav, false);

        // Arrows are refreshed on every scroll step as well as on focus changes.
        recyclerNav.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateArrows(layoutManager);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Sets the initial icon; later changes arrive through onEvent.
        updateWifiIcon();
    }

    private void onRetryClick(View view) {
        presenter.loadNavItems();
    }

    private void onPagerClick(View view) {
        recyclerNav.requestFocus();
    }


    /**
     * Shows both arrows, then hides at most one: end if the last adapter item is visible,
     * otherwise start if the first one is. With 8 items, seeing 0..3 hides start and seeing 4..7
     * hides end.
     */
    private void updateArrows(LinearLayoutManager layoutManager) {
        arrowEnd.setVisibility(View.VISIBLE);
        arrowStart.setVisibility(View.VISIBLE);
        if (layoutManager.findLastVisibleItemPosition() == (navAdapter.getItemCount() - 1)) {
            arrowEnd.setVisibility(View.GONE);
        } else if (layoutManager.findFirstVisibleItemPosition() == 0) {
            arrowStart.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bounds check against the current item count: for example, savedPosition 5 with only 4
        // items leaves the pager where it is, and -1 means no item has been clicked yet.
        if (savedPosition > -1 && savedPosition < navAdapter.getItemCount()) {
            pager.setCurrentItem(savedPosition);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the socket factory only if one was assigned, then the presenter, then the pager
        // adapter's Context reference.
        super.onDestroy();
        if (socketFactory != null)
            socketFactory.release();
        presenter.destroy();
        presenter = null;
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }


    /**
     * In RTL the presenter's list is reversed in place, and that same list feeds both the pager
     * and the nav list, so page indexes match nav positions.
     */
    @Override
    public void showNavItems(List<MainNavItem> navItems) {
        //rtl
        if (AppManager.getInstance().isRtl())
            Collections.reverse(navItems);

        navView.setVisibility(View.VISIBLE);
        // The nav view becomes visible at once, but its items are filled 700 ms after the pager
        // gets its adapter.
        navView.postDelayed(() -> updateNavItems(navItems), 700);

        adapter = new MainAdapter(navItems, this);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
    }

    /**
     * In RTL the first logical item sits at the last position after reversal, so the list scrolls
     * there and the adapter is told to focus it; with 6 items that is position 5.
     */
    private void updateNavItems(List navItems) {
        navAdapter.setItems(navItems);

        if (AppManager.getInstance().isRtl()) {
            recyclerNav.scrollToPosition(navItems.size() - 1);
            navAdapter.setPendingFocusPosition(navItems.size() - 1);
        }

    }

    @Override
    public void showLoading() {
        error.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    /**
     * Hides the spinner and shows the message in the error panel; that panel's retry button calls
     * presenter.loadNavItems again.
     */
    public void showError(String error) {
        hideLoading();
        this.error.setVisibility(View.VISIBLE);
        errorTv.setText(error);
    }

    @Override
    public void showNoInternet() {
        showError(getString(R.string.no_internet_connection));
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /**
     * One page per nav item, each a newly inflated ImageView loaded with the item's image for that
     * view's aspect ratio. instantiateItem returns the view itself, so isViewFromObject is an
     * identity check and destroyItem only removes the view.
     */
    static class MainAdapter extends PagerAdapter {

        List<MainNavItem> items;

        Context context;

        MainAdapter(List<MainNavItem> items, Context context) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MainNavItem item = items.get(position);
            ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_nav_main_item, container, false);

            String url = item.getImageUrl(Helpers.getAspectRatio(imageView));

            Helpers.loadImage(imageView, context, url);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((View) object));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Drops the Context reference; called from onDestroy.
         */
        void release() {
            context = null;
        }
    }

    /**
     * Picks the icon: 4 bars when the active network is available and connected, otherwise 0 bars.
     * The Wi-Fi-off icon replaces 0 bars when Wi-Fi is also disabled and data roaming is off. Any
     * exception while querying hides the icon.
     */
    private void updateWifiIcon() {
        try {
            wifiImage.setVisibility(View.VISIBLE);

            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            Boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();

            wifiImage.setImageResource(isConnected ? R.drawable.ic_signal_wifi_4_bar_black_24dp : R.drawable.ic_signal_wifi_0_bar_black_24dp);
            if (!isConnected) {
                if (!wifiManager.isWifiEnabled() && !isDataRoaming())
                    wifiImage.setImageResource(R.drawable.ic_signal_wifi_off_black_24dp);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            wifiImage.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkChangeEvent event) {
        updateWifiIcon();
    }


    /**
     * Reads the DATA_ROAMING setting, where 1 means on and a missing value counts as 0, from the
     * settings table that holds it on this API level; any exception yields false.
     */
    public boolean isDataRoaming() {
        try {
            // Before 4.2
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return (Settings.System.getInt(this.getApplicationContext().getContentResolver(),
                        Settings.System.DATA_ROAMING, 0) == 1);
            } else { //After 4.2+
                return (Settings.Global.getInt(this.getApplicationContext().getContentResolver(),
                        Settings.Global.DATA_ROAMING, 0) == 1);
            }
        } catch (Exception e) {
            return false;
        }
    }

    void enableEditMode() {
        editMode = true;
        navAdapter.setEditMode(true);
    }

    /**
     * Leaves edit mode and stores each item's id with a 1-based order. The adapter's items are
     * copied and, in RTL, reversed back to logical order first, so displayed C,B,A is saved as
     * A=1, B=2, C=3.
     */
    void saveNavOrder() {
        editMode = false;

        navAdapter.setEditMode(false);
        List<MainNavItemOrder> navItemOrderList = new LinkedList<>();
        List<MainNavItem> list = new LinkedList<>();
        list.addAll(navAdapter.getItems());

        if (AppManager.getInstance().isRtl()) {
            Collections.reverse(list);
        }

        int order = 1;
        for (MainNavItem navItem : list) {
            MainNavItemOrder navItemOrder = new MainNavItemOrder(navItem.getId(), order++);
            navItemOrderList.add(navItemOrder);
        }
        presenter.saveNavOrder(navItemOrderList);
    }

    @Override
    public String getAlias() {
        return getString(R.string.alias);
    }

    /**
     * In edit mode, back saves the order and stays on this screen; otherwise the activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (editMode) {
            saveNavOrder();
        } else {
            finish();
        }
    }
}
