/*
 * Main video-on-demand screen: seven category tabs sit under a featured-media slider, and each tab
 * shows a vertical list of media rows. A VODsMainPagePresenter loads the slider data and each
 * category's lists, and calls back through the VODsMainPageView methods (showVodUi, showMediaLists
 * and the loading toggles). Built rows are kept in listsCache, keyed by tab position, so switching
 * back to a tab can reuse them instead of reloading. listItems is the list the adapter was built
 * with, so it is cleared and refilled in place rather than replaced. Slider clicks, row item
 * events and genre "more" events each start another activity, passing the chosen model as a JSON
 * string extra.
 */
package co.dalnetro.iptv.vod.ui.activities;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatDelegate;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.dalnetro.iptv.R;
import co.dalnetro.iptv.app.AppActivity;
import co.dalnetro.iptv.customViews.CenterLayoutManager;
import co.dalnetro.iptv.customViews.InteractiveNestedScrollView;
import co.dalnetro.iptv.customViews.MyRecyclerView;
import co.dalnetro.iptv.models.vod.VodFeaturedMedia;
import co.dalnetro.iptv.models.vod.VodGenerItem;
import co.dalnetro.iptv.models.vod.VodListsResponse;
import co.dalnetro.iptv.models.vod.VodUiResponse;
import co.dalnetro.iptv.utils.Constants;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.vod.adapters.VODsMainListsRVAdapter;
import co.dalnetro.iptv.vod.events.VODsGenerEvent;
import co.dalnetro.iptv.vod.events.VodFragmentEvent;
import co.dalnetro.iptv.vod.presenters.VODsMainPagePresenter;
import co.dalnetro.iptv.vod.viewModels.VodMainListObjectModel;
import co.dalnetro.iptv.vod.views.VODsMainPageView;

import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.glide.slider.library.Animations.DescriptionAnimation;
import com.glide.slider.library.Indicators.PagerIndicator;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.SliderTypes.BaseSliderView;
import com.glide.slider.library.SliderTypes.DefaultSliderView;
import com.glide.slider.library.Tricks.ViewPagerEx;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

public class VODsActivity extends AppActivity implements VODsMainPageView {
    public static String TAG = VODsActivity.class.getSimpleName();
    VODsMainPagePresenter presenter;
    @BindView(R.id.custom_indicator)
    PagerIndicator customIndicator;
    @BindView(R.id.listLoaderProgress)
    ProgressBar listLoaderProgress;
    @BindView(R.id.loading)
    LinearLayout loading;
    @BindView(R.id.mediaListsRV)
    MyRecyclerView mediaListsRV;
    @BindView(R.id.rootView)
    FrameLayout rootView;
    @BindView(R.id.vodArrowDown)
    ImageView vodArrowDown;
    @BindView(R.id.vodContentsLL)
    LinearLayout vodContentsLL;
    @BindView(R.id.vodParentView)
    LinearLayout vodParentView;
    @BindView(R.id.vodScroll)
    InteractiveNestedScrollView vodScroll;
    @BindView(R.id.vodSearchIV)
    ImageView vodSearchIV;
    @BindView(R.id.vodSlider)
    SliderLayout vodSlider;
    @BindView(R.id.vodTabLayout)
    TabLayout vodTabLayout;
    CenterLayoutManager layoutManager;
    VODsMainListsRVAdapter adapter;
    List<VodMainListObjectModel> listItems;
    LoadingCache<Integer, List<VodMainListObjectModel>> listsCache;
    /**
     * Each slide's bundle holds its media item JSON under "extra" (filled in setupSlider), which
     * is passed on to the media item screen.
     */
    BaseSliderView.OnSliderClickListener sliderClickListener = slider -> {
        Intent intent = new Intent(VODsActivity.this, VODsMediaItemActivity.class);
        intent.putExtra("vod_media_item", (String) slider.getBundle().get("extra"));
        startActivity(intent);
    };
    ViewPagerEx.OnPageChangeListener pageChangeListener = new ViewPagerEx.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Switching tabs scrolls back to the top, then either reuses the cached rows for that position
     * or asks the presenter to load them; the presenter's answer arrives later in showMediaLists.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            try {
                vodScroll.fullScroll(View.FOCUS_UP);
                // getIfPresent is used rather than get because get would call the CacheLoader,
                // whose load returns null, and Guava rejects a null load with an exception.
                if (listsCache.getIfPresent(tab.getPosition()) == null) {
                    presenter.loadMediaLists(getVodTypeForTab(tab.getPosition()));
                } else {
                    if (listItems == null)
                        listItems = new ArrayList<>();
                    // The adapter is notified after clearing and again after refilling, so it
                    // never works from a list that changed without notice.
                    listItems.clear();
                    adapter.setVodType(getVodTypeForTab(tab.getPosition()));
                    adapter.notifyDataSetChanged();
                    listItems.addAll(listsCache.getIfPresent(tab.getPosition()));
                    Log.d(TAG, "updateListData: " + listItems.toString());
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // Any failure while reusing cached rows, including a null entry reaching addAll,
                // falls back to a fresh load for the tab.
                presenter.loadMediaLists(getVodTypeForTab(tab.getPosition()));
                e.printStackTrace();
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    static {
        // Lets AppCompat inflate vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vods);
        ButterKnife.bind(this);
        // The adapter keeps a reference to listItems, so later updates must mutate this same list
        // rather than assign a new one.
        layoutManager = new CenterLayoutManager(this);
        listItems = new ArrayList<>();
        adapter = new VODsMainListsRVAdapter(this, listItems);
        adapter.setHasStableIds(true);
        mediaListsRV.setLayoutManager(layoutManager);
        mediaListsRV.setAdapter(adapter);
        // Built lists per tab position; the loader never loads, entries come from the presenter
        listsCache = CacheBuilder.newBuilder()
                .maximumSize(4)
                .expireAfterWrite(60, TimeUnit.MINUTES)
                .build(new CacheLoader<Integer, List<VodMainListObjectModel>>() {
                    @Override
                    public List<VodMainListObjectModel> load(Integer key) {
                        return null;
                    }
                });
        // Nested scrolling is turned off so the list moves with the outer vodScroll instead of
        // scrolling on its own.
        ViewCompat.setNestedScrollingEnabled(mediaListsRV, false);
        // Tabs are added before tabSelectedListener is attached, so adding them does not trigger
        // any list loads.
        createTabs();
        presenter = new VODsMainPagePresenter(this);
        presenter.loadVodUi();
        vodScroll.fullScroll(View.FOCUS_UP);
        setupFocusAnimation(vodSearchIV);
        vodScroll.setOnBottomReachedListener(() -> hideArrowDown());
        vodTabLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    vodScroll.smoothScrollTo(0, vodTabLayout.getTop());
            }
        });
        vodTabLayout.addOnTabSelectedListener(tabSelectedListener);
        // Tab 0 is selected after a 200 ms delay, once the tab layout has been laid out.
        vodTabLayout.postDelayed(() -> {
            selectFirstTab();
        }, 200);
    }

    private void hideArrowDown() {
        if (vodArrowDown.getVisibility() == View.VISIBLE)
            vodArrowDown.setVisibility(View.GONE);
    }

    private void selectFirstTab() {
        Objects.requireNonNull(vodTabLayout.getTabAt(0)).select();
        // If tab 0 was already selected, select only reaches onTabReselected, which does nothing
        // here, so the first load is requested explicitly.
        presenter.loadMediaLists(getVodTypeForTab(0));
    }

    void setupFocusAnimation(View view) {
        view.setOnFocusChangeListener((v, hasFocus) -> {
            animateFocusChange(view, v, hasFocus);
        });
    }

    /**
     * The scale animation is applied to view, while the scroll target uses the focused view v;
     * setFillAfter keeps the scaled size once the animation ends.
     */
    private void animateFocusChange(View view, View v, boolean hasFocus) {
        if (hasFocus) {
            Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_in);
            view.startAnimation(anim);
            anim.setFillAfter(true);
            vodScroll.smoothScrollTo(0, v.getTop());
        } else {
            Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_out);
            view.startAnimation(anim);
            anim.setFillAfter(true);
        }
    }

    @Override
    protected void onResume() {
        // Reapplied on every resume so the activity stays fullscreen with the navigation bar
        // hidden; the sticky immersive flag lets bars shown by a swipe hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        super.onResume();
    }

    private void setupSlider(List<VodFeaturedMedia> sliders) {
        // A null featured list leaves the slider empty and skips configuring it.
        if (sliders == null)
            return;
        RequestOptions requestOptions = new RequestOptions().centerCrop();
        for (int i = 0; i < sliders.size(); i++) {
            DefaultSliderView sliderView = new DefaultSliderView(VODsActivity.this);
            // The image URL is chosen from the root view's aspect ratio so the picture matches the
            // screen shape.
            sliderView.image(sliders.get(i).getImageUrl(Helpers.getAspectRatio(rootView)))
                    .setRequestOption(requestOptions)
                    .setBackgroundColor(Color.WHITE)
                    .setProgressBarVisible(true)
                    .setOnSliderClickListener(sliderClickListener);
            // The bundle must exist before getBundle() is written to on the next line.
            sliderView.bundle(new Bundle());
            sliderView.getBundle().putString("extra", sliders.get(i).getMediaItem().toJson());
            vodSlider.addSlider(sliderView);
        }
        vodSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        vodSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        vodSlider.setCustomAnimation(new DescriptionAnimation());
        // Slides advance every 4000 ms.
        vodSlider.setDuration(4000);
        vodSlider.addOnPageChangeListener(pageChangeListener);
        customIndicator.setClickable(true);
        // Clicking the indicator opens whichever slide is current, using the same "extra" JSON as
        // a slide click.
        customIndicator.setOnClickListener(v -> openCurrentSlide(v));
        vodSlider.setCustomIndicator(customIndicator);
    }

    private void openCurrentSlide(View v) {
        Intent intent = new Intent(VODsActivity.this, VODsMediaItemActivity.class);
        intent.putExtra("vod_media_item", (String) vodSlider.getCurrentSlider().getBundle().get("extra"));
        startActivity(intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyUp: ");
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent: ");
        // While focus is inside the list, every key event, down or up, is also passed to the
        // list's onKeyUp before normal dispatch continues.
        if (mediaListsRV.findFocus() != null) {
            mediaListsRV.onKeyUp(event.getKeyCode(), event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Subscribe
    public void handleVODFragmentEvent(VodFragmentEvent vodFragmentEvent) {
        Intent intent = new Intent(VODsActivity.this, VODsMediaItemActivity.class);
        intent.putExtra("vod_media_item", vodFragmentEvent.getMediaItem().toJson());
        startActivity(intent);
    }

    @Subscribe
    public void handleVODsGenerMoreEvent(VODsGenerEvent vodsGenerEvent) {
        Intent intent = new Intent(VODsActivity.this, VODsCatsActivity.class);
        vodsGenerEvent.getType().addToIntent(intent);
        intent.putExtra("vodModelItem", vodsGenerEvent.getModel().toJson());
        startActivity(intent);
    }

    @Override
    public void showLoading() {
        vodScroll.setVisibility(View.GONE);
        vodArrowDown.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        vodScroll.setVisibility(View.VISIBLE);
        vodArrowDown.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    private void hideArrowOnEnd(Animator animator) {
        vodArrowDown.setVisibility(View.GONE);
    }

    private void startArrowBounce() {
        // The arrow bounces 600 ms per cycle with 18 repeats, then hides itself when the animation
        // ends.
        YoYo.with(Techniques.Bounce)
                .pivotY(80)
                .duration(600)
                .repeat(18)
                .onEnd(animator -> hideArrowOnEnd(animator))
                .playOn(vodArrowDown);
    }

    @Override
    public void showVodUi(VodUiResponse response) {
        // The bounce starts 500 ms after the UI data arrives, so it begins once the screen is
        // visible.
        vodArrowDown.postDelayed(() -> startArrowBounce(), 500);
        setupSlider(response.getFeaturedMedia());
        // Focus moves to the tabs so remote-control navigation starts from the category bar.
        vodTabLayout.requestFocus();
    }

    @Override
    public void showListProgress() {
        mediaListsRV.setVisibility(View.GONE);
        listLoaderProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideListProgress() {
        mediaListsRV.setVisibility(View.VISIBLE);
        listLoaderProgress.setVisibility(View.GONE);
    }

    @Override
    public void showMediaLists(VodListsResponse response, Constants.VodType vodType) {
        // A null response hides the whole content area, slider and tabs included, not just the
        // list.
        if (response == null) {
            vodParentView.setVisibility(View.GONE);
            return;
        }
        vodParentView.setVisibility(View.VISIBLE);
        int tabIndex = getTabIndex(vodType);
        // Rows are built in a fixed order: the type's latest list, most viewed, recently added,
        // then one row per genre. Any empty or missing list is skipped.
        List<VodMainListObjectModel> items = new ArrayList<>();
        if (response.getLatest() != null && !response.getLatest().isEmpty()) {
            items.add(new VodMainListObjectModel(0,
                    getLatestTitle(vodType), getLatestTitle(vodType),
                    false, response.getLatest()));
        }
        if (response.getMostViewed() != null && !response.getMostViewed().isEmpty()) {
            items.add(new VodMainListObjectModel(0, getString(R.string.vod_most_viewed),
                    getString(R.string.vod_most_viewed), false, response.getMostViewed()));
        }
        if (response.getRecentlyAdded() != null && !response.getRecentlyAdded().isEmpty()) {
            items.add(new VodMainListObjectModel(0, getString(R.string.vod_recently_added),
                    getString(R.string.vod_recently_added), false, response.getRecentlyAdded()));
        }
        if (response.getGeners() != null && !response.getGeners().isEmpty())
            for (VodGenerItem generItem : response.getGeners()) {
                // For genres, the fourth argument is true only when the genre has at least 10
                // media items; for example, 12 items gives true and 9 gives false. The fixed rows
                // always pass false.
                if (generItem.getMedia() != null && !generItem.getMedia().isEmpty())
                    items.add(new VodMainListObjectModel(generItem.getId(), generItem.getName(),
                            generItem.getArName(), generItem.getMedia().size() >= 10, generItem.getMedia()));
            }
        // The result is cached even when another tab is now selected. For example, if a SERIES
        // response arrives after the user moved to tab 0, it is stored under position 1 and not
        // shown, so returning to tab 1 will reuse it.
        listsCache.put(tabIndex, items);
        if (tabIndex != vodTabLayout.getSelectedTabPosition())
            return;
        if (listItems == null)
            listItems = new ArrayList<>();
        listItems.clear();
        listItems.addAll(items);
        adapter.setVodType(vodType);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.vodSearchIV)
    public void onViewClicked() {
        startActivity(new Intent(VODsActivity.this, VODsSearchActivity.class));
    }

    /**
     * Seven tabs are created, each a quarter of the screen width wide; for example, a 1920 px wide
     * screen gives tabs 480 px wide. The count must match the cases in getTabTitle and
     * getVodTypeForTab.
     */
    private void createTabs() {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int length = 7;
        double tabWidth = (double) screenWidth / 4;
        for (int i = 0; i < length; i++) {
            TabLayout.Tab tab = vodTabLayout.newTab();
            vodTabLayout.addTab(tab);
            setupTab(i, (int) tabWidth);
        }
    }

    void setupTab(int i, int tabWidth) {
        FrameLayout view = (FrameLayout) LayoutInflater.from(VODsActivity.this).inflate(R.layout.tabitem_general, null);
        view.setOnFocusChangeListener((v, hasFocus) -> {
            handleTabFocus(view, v, hasFocus);
        });
        // When a tab gains focus, the outer scroll brings the tab layout's top into view.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    vodScroll.smoothScrollTo(0, vodTabLayout.getTop());
            }
        });
        ((TextView) view.findViewById(R.id.tabTextTV)).setText(getTabTitle(i));
        // The custom view carries the title, and its width is set to the value computed in
        // createTabs.
        vodTabLayout.getTabAt(i).setCustomView(view);
        ViewGroup.LayoutParams lp = vodTabLayout.getTabAt(i).getCustomView().getLayoutParams();
        lp.width = tabWidth;
        vodTabLayout.getTabAt(i).getCustomView().setLayoutParams(lp);
    }

    private void handleTabFocus(FrameLayout view, View v, boolean hasFocus) {
        vodScroll.smoothScrollTo(0, view.getTop());
    }

    /**
     * Positions 0 to 6 map to the same categories as getVodTypeForTab and getTabIndex, so these
     * three mappings must change together; any other position falls back to movies.
     */
    public CharSequence getTabTitle(int i) {
        switch (i) {
            case 0:
                return getString(R.string.vod_tabtitle_movies);
            case 1:
                return getString(R.string.vod_tabtitle_series);
            case 2:
                return getString(R.string.vod_tabtitle_programmes);
            case 3:
                return getString(R.string.vod_tabtitle_arabic_movies);
            case 4:
                return getString(R.string.vod_tabtitle_arabic_series);
            case 5:
                return getString(R.string.vod_tabtitle_plays);
            case 6:
                return getString(R.string.vod_tabtitle_short_movies);
        }
        return getString(R.string.vod_tabtitle_movies);
    }

    private Constants.VodType getVodTypeForTab(int i) {
        switch (i) {
            case 0:
                return Constants.VodType.MOVIES;
            case 1:
                return Constants.VodType.SERIES;
            case 2:
                return Constants.VodType.PROGRAMMES;
            case 3:
                return Constants.VodType.ARABIC_MOVIES;
            case 4:
                return Constants.VodType.ARABIC_SERIES;
            case 5:
                return Constants.VodType.PLAYS;
            case 6:
                return Constants.VodType.SHORT_MOVIES;
        }
        return Constants.VodType.MOVIES;
    }

    /**
     * Reverse of getVodTypeForTab; the result is used as the listsCache key and compared with the
     * selected tab position.
     */
    private int getTabIndex(Constants.VodType vodType) {
        switch (vodType) {
            case MOVIES:
                return 0;
            case SERIES:
                return 1;
            case PROGRAMMES:
                return 2;
            case ARABIC_MOVIES:
                return 3;
            case ARABIC_SERIES:
                return 4;
            case PLAYS:
                return 5;
            case SHORT_MOVIES:
                return 6;
        }
        return 0;
    }

    /**
     * Gives the title for the first row in showMediaLists, worded for the given type; unmatched
     * types fall back to the movies title.
     */
    String getLatestTitle(Constants.VodType vodType) {
        switch (vodType) {
            case MOVIES:
                return getString(R.string.vod_latest_movies);
            case SERIES:
                return getString(R.string.vod_latest_series);
            case PROGRAMMES:
                return getString(R.string.vod_latest_programms);
            case ARABIC_MOVIES:
                return getString(R.string.vod_latest_arabic_movies);
            case ARABIC_SERIES:
                return getString(R.string.vod_latest_arabic_series);
            case PLAYS:
                return getString(R.string.vod_latest_plays);
            case SHORT_MOVIES:
                return getString(R.string.vod_latest_short_movies);
        }
        return getString(R.string.vod_latest_movies);
    }
}
