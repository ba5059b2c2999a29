/*
 * Shows a video-on-demand home screen built for remote-control focus. It has a featured-image
 * slider, seven content-type tabs and 26 fixed rows: three special rows plus 23 genre rows, all
 * bound through ButterKnife. On create it builds the tabs, asks VODsMainPagePresenter for the
 * featured items and, after a short delay, for the first tab's lists; the presenter answers
 * through the VODsMainPageView callbacks such as showVodUi and showMediaLists. showMediaLists
 * turns a response into row models keyed by row id and caches them per tab index. Only if that tab
 * is still selected does it copy them into listData, reset every row holder and bind each model to
 * the holder with its id. Clicks on slides, rows, "more" and search open other activities, passing
 * items as JSON.
 */
package co.dalnetro.iptv.vod.ui.activities;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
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
import co.dalnetro.iptv.customViews.InteractiveScrollView;
import co.dalnetro.iptv.models.vod.VodFeaturedMedia;
import co.dalnetro.iptv.models.vod.VodGenerItem;
import co.dalnetro.iptv.models.vod.VodListsResponse;
import co.dalnetro.iptv.models.vod.VodUiResponse;
import co.dalnetro.iptv.utils.Constants;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.vod.events.VODsGenerEvent;
import co.dalnetro.iptv.vod.events.VodFragmentEvent;
import co.dalnetro.iptv.vod.presenters.VODsMainPagePresenter;
import co.dalnetro.iptv.vod.viewHolders.VODsNewGenersVH;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

public class VODsNewActivity extends AppActivity implements VODsMainPageView {
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Tag for the debug logs written during tab selection and clearLists.
     */
    public static String LOG_TAG = "VODsActivity";
    /**
     * Root layout; setupSlider passes it to Helpers.getAspectRatio when choosing each featured
     * image URL.
     */
    @BindView(R.id.rootView)
    FrameLayout rootView;

    /**
     * Full-screen loading panel. showLoading shows it and hides the scroll view and arrow;
     * hideLoading reverses all three.
     */
    @BindView(R.id.loading)
    LinearLayout loading;
    /**
     * Spinner for the per-tab lists, swapped against vodParentView by showListProgress and
     * hideListProgress.
     */
    @BindView(R.id.listLoaderProgress)
    ProgressBar listLoaderProgress;
    /**
     * Scroll container for the whole page. Tab selection jumps it to the top, focus changes scroll
     * it toward the focused view, and reaching its bottom hides the down arrow.
     */
    @BindView(R.id.vodScroll)
    InteractiveScrollView vodScroll;
    @BindView(R.id.vodSearchIV)
    ImageView vodSearchIV;
    @BindView(R.id.vodSlider)
    SliderLayout vodSlider;
    @BindView(R.id.custom_indicator)
    PagerIndicator customIndicator;
    /**
     * Holds the row area. It is hidden for a null response or a cached tab with no rows, and shown
     * again before rows are drawn.
     */
    @BindView(R.id.vodParentView)
    LinearLayout vodParentView;
    /**
     * Seven custom tabs. The selected position decides whether a response is drawn and which
     * content type the rows are bound with.
     */
    @BindView(R.id.vodTabLayout)
    TabLayout vodTabLayout;

    /**
     * Created in onCreate after the tabs exist. Every fetch goes through it, and results come back
     * through the view callbacks below.
     */
    VODsMainPagePresenter presenter;
    @BindView(R.id.vodLatestListRV)
    RecyclerView vodLatestListRV;
    @BindView(R.id.vodLatestListToStartIndicator)
    ImageView vodLatestListToStartIndicator;
    @BindView(R.id.vodLatestListToEndIndicator)
    ImageView vodLatestListToEndIndicator;
    @BindView(R.id.vodLatestListTitleTV)
    TextView vodLatestListTitleTV;
    @BindView(R.id.vodLatestListRootView)
    LinearLayout vodLatestListRootView;
    @BindView(R.id.vodMostViewedListTitleTV)
    TextView vodMostViewedListTitleTV;
    @BindView(R.id.vodActionListTitleTV)
    TextView vodActionListTitleTV;
    @BindView(R.id.vodDramaListTitleTV)
    TextView vodDramaListTitleTV;
    @BindView(R.id.vodComedyListTitleTV)
    TextView vodComedyListTitleTV;
    @BindView(R.id.vodKidsListTitleTV)
    TextView vodKidsListTitleTV;
    @BindView(R.id.vodAdventureListTitleTV)
    TextView vodAdventureListTitleTV;
    @BindView(R.id.vodAnimationListTitleTV)
    TextView vodAnimationListTitleTV;
    @BindView(R.id.vodBiographyListTitleTV)
    TextView vodBiographyListTitleTV;
    @BindView(R.id.vodCrimeListTitleTV)
    TextView vodCrimeListTitleTV;
    @BindView(R.id.vodFamilyListTitleTV)
    TextView vodFamilyListTitleTV;
    @BindView(R.id.vodHorrorListTitleTV)
    TextView vodHorrorListTitleTV;
    @BindView(R.id.vodMysteryListTitleTV)
    TextView vodMysteryListTitleTV;
    @BindView(R.id.vodDocumentaryListTitleTV)
    TextView vodDocumentaryListTitleTV;
    @BindView(R.id.vodSciFiListTitleTV)
    TextView vodSciFiListTitleTV;
    @BindView(R.id.vodThrillerListTitleTV)
    TextView vodThrillerListTitleTV;
    @BindView(R.id.vodFantasyListTitleTV)
    TextView vodFantasyListTitleTV;
    @BindView(R.id.vodMusicalListTitleTV)
    TextView vodMusicalListTitleTV;
    @BindView(R.id.vodAnimeListTitleTV)
    TextView vodAnimeListTitleTV;
    @BindView(R.id.vodWestrenListTitleTV)
    TextView vodWestrenListTitleTV;
    @BindView(R.id.vodSuperHeroListTitleTV)
    TextView vodSuperHeroListTitleTV;
    @BindView(R.id.vodRealityListTitleTV)
    TextView vodRealityListTitleTV;
    @BindView(R.id.vodTalkShowListTitleTV)
    TextView vodTalkShowListTitleTV;
    @BindView(R.id.vodWarListTitleTV)
    TextView vodWarListTitleTV;
    @BindView(R.id.vodEntertainmentListTitleTV)
    TextView vodEntertainmentListTitleTV;
    @BindView(R.id.vodRecentListTitleTV)
    TextView vodRecentListTitleTV;
    @BindView(R.id.vodActionListRV)
    RecyclerView vodActionListRV;
    @BindView(R.id.vodActionListRootView)
    LinearLayout vodActionListRootView;
    @BindView(R.id.vodDramaListRV)
    RecyclerView vodDramaListRV;
    @BindView(R.id.vodDramaListRootView)
    LinearLayout vodDramaListRootView;
    @BindView(R.id.vodComedyListRV)
    RecyclerView vodComedyListRV;
    @BindView(R.id.vodComedyListRootView)
    LinearLayout vodComedyListRootView;
    @BindView(R.id.vodKidsListRV)
    RecyclerView vodKidsListRV;
    @BindView(R.id.vodKidsListRootView)
    LinearLayout vodKidsListRootView;
    @BindView(R.id.vodAdventureListRV)
    RecyclerView vodAdventureListRV;
    @BindView(R.id.vodAdventureListRootView)
    LinearLayout vodAdventureListRootView;
    @BindView(R.id.vodAnimationListRV)
    RecyclerView vodAnimationListRV;
    @BindView(R.id.vodAnimationListRootView)
    LinearLayout vodAnimationListRootView;
    @BindView(R.id.vodBiographyListRV)
    RecyclerView vodBiographyListRV;
    @BindView(R.id.vodBiographyListRootView)
    LinearLayout vodBiographyListRootView;
    @BindView(R.id.vodCrimeListRV)
    RecyclerView vodCrimeListRV;
    @BindView(R.id.vodCrimeListRootView)
    LinearLayout vodCrimeListRootView;
    @BindView(R.id.vodFamilyListRV)
    RecyclerView vodFamilyListRV;
    @BindView(R.id.vodFamilyListRootView)
    LinearLayout vodFamilyListRootView;
    @BindView(R.id.vodHorrorListRV)
    RecyclerView vodHorrorListRV;
    @BindView(R.id.vodHorrorListRootView)
    LinearLayout vodHorrorListRootView;
    @BindView(R.id.vodMysteryListRV)
    RecyclerView vodMysteryListRV;
    @BindView(R.id.vodMysteryListRootView)
    LinearLayout vodMysteryListRootView;
    @BindView(R.id.vodDocumentaryListRV)
    RecyclerView vodDocumentaryListRV;
    @BindView(R.id.vodDocumentaryListRootView)
    LinearLayout vodDocumentaryListRootView;
    @BindView(R.id.vodSciFiListRV)
    RecyclerView vodSciFiListRV;
    @BindView(R.id.vodSciFiListRootView)
    LinearLayout vodSciFiListRootView;
    @BindView(R.id.vodThrillerListRV)
    RecyclerView vodThrillerListRV;
    @BindView(R.id.vodThrillerListRootView)
    LinearLayout vodThrillerListRootView;
    @BindView(R.id.vodFantasyListRV)
    RecyclerView vodFantasyListRV;
    @BindView(R.id.vodFantasyListRootView)
    LinearLayout vodFantasyListRootView;
    @BindView(R.id.vodMusicalListRV)
    RecyclerView vodMusicalListRV;
    @BindView(R.id.vodMusicalListRootView)
    LinearLayout vodMusicalListRootView;
    @BindView(R.id.vodAnimeListRV)
    RecyclerView vodAnimeListRV;
    @BindView(R.id.vodAnimeListRootView)
    LinearLayout vodAnimeListRootView;
    @BindView(R.id.vodWestrenListRV)
    RecyclerView vodWestrenListRV;
    @BindView(R.id.vodWestrenListRootView)
    LinearLayout vodWestrenListRootView;
    @BindView(R.id.vodSuperHeroListRV)
    RecyclerView vodSuperHeroListRV;
    @BindView(R.id.vodSuperHeroListRootView)
    LinearLayout vodSuperHeroListRootView;
    @BindView(R.id.vodRealityListRV)
    RecyclerView vodRealityListRV;
    @BindView(R.id.vodRealityListRootView)
    LinearLayout vodRealityListRootView;
    @BindView(R.id.vodTalkShowListRV)
    RecyclerView vodTalkShowListRV;
    @BindView(R.id.vodTalkShowListRootView)
    LinearLayout vodTalkShowListRootView;
    @BindView(R.id.vodWarListRV)
    RecyclerView vodWarListRV;
    @BindView(R.id.vodWarListRootView)
    LinearLayout vodWarListRootView;
    @BindView(R.id.vodEntertainmentListRV)
    RecyclerView vodEntertainmentListRV;
    @BindView(R.id.vodEntertainmentListRootView)
    LinearLayout vodEntertainmentListRootView;
    @BindView(R.id.vodRecentListRV)
    RecyclerView vodRecentListRV;
    @BindView(R.id.vodRecentListRootView)
    LinearLayout vodRecentListRootView;
    @BindView(R.id.vodContentsLL)
    LinearLayout vodContentsLL;
    /**
     * Hint arrow that bounces after the featured items arrive. It is hidden when the bounce ends
     * or the scroll view reaches its bottom.
     */
    @BindView(R.id.vodArrowDown)
    ImageView vodArrowDown;
    @BindView(R.id.vodMostViewedListRV)
    RecyclerView vodMostViewedListRV;
    @BindView(R.id.vodMostViewedListToStartIndicator)
    ImageView vodMostViewedListToStartIndicator;
    @BindView(R.id.vodMostViewedListToEndIndicator)
    ImageView vodMostViewedListToEndIndicator;
    @BindView(R.id.vodMostViewedListRootView)
    LinearLayout vodMostViewedListRootView;
    @BindView(R.id.vodActionListToStartIndicator)
    ImageView vodActionListToStartIndicator;
    @BindView(R.id.vodActionListToEndIndicator)
    ImageView vodActionListToEndIndicator;
    @BindView(R.id.vodDramaListToStartIndicator)
    ImageView vodDramaListToStartIndicator;
    @BindView(R.id.vodDramaListToEndIndicator)
    ImageView vodDramaListToEndIndicator;
    @BindView(R.id.vodComedyListToStartIndicator)
    ImageView vodComedyListToStartIndicator;
    @BindView(R.id.vodComedyListToEndIndicator)
    ImageView vodComedyListToEndIndicator;
    @BindView(R.id.vodKidsListToStartIndicator)
    ImageView vodKidsListToStartIndicator;
    @BindView(R.id.vodKidsListToEndIndicator)
    ImageView vodKidsListToEndIndicator;
    @BindView(R.id.vodAdventureListToStartIndicator)
    ImageView vodAdventureListToStartIndicator;
    @BindView(R.id.vodAdventureListToEndIndicator)
    ImageView vodAdventureListToEndIndicator;
    @BindView(R.id.vodAnimationListToStartIndicator)
    ImageView vodAnimationListToStartIndicator;
    @BindView(R.id.vodAnimationListToEndIndicator)
    ImageView vodAnimationListToEndIndicator;
    @BindView(R.id.vodBiographyListToStartIndicator)
    ImageView vodBiographyListToStartIndicator;
    @BindView(R.id.vodBiographyListToEndIndicator)
    ImageView vodBiographyListToEndIndicator;
    @BindView(R.id.vodCrimeListToStartIndicator)
    ImageView vodCrimeListToStartIndicator;
    @BindView(R.id.vodCrimeListToEndIndicator)
    ImageView vodCrimeListToEndIndicator;
    @BindView(R.id.vodFamilyListToStartIndicator)
    ImageView vodFamilyListToStartIndicator;
    @BindView(R.id.vodFamilyListToEndIndicator)
    ImageView vodFamilyListToEndIndicator;
    @BindView(R.id.vodHorrorListToStartIndicator)
    ImageView vodHorrorListToStartIndicator;
    @BindView(R.id.vodHorrorListToEndIndicator)
    ImageView vodHorrorListToEndIndicator;
    @BindView(R.id.vodMysteryListToStartIndicator)
    ImageView vodMysteryListToStartIndicator;
    @BindView(R.id.vodMysteryListToEndIndicator)
    ImageView vodMysteryListToEndIndicator;
    @BindView(R.id.vodDocumentaryListToStartIndicator)
    ImageView vodDocumentaryListToStartIndicator;
    @BindView(R.id.vodDocumentaryListToEndIndicator)
    ImageView vodDocumentaryListToEndIndicator;
    @BindView(R.id.vodSciFiListToStartIndicator)
    ImageView vodSciFiListToStartIndicator;
    @BindView(R.id.vodSciFiListToEndIndicator)
    ImageView vodSciFiListToEndIndicator;
    @BindView(R.id.vodThrillerListToStartIndicator)
    ImageView vodThrillerListToStartIndicator;
    @BindView(R.id.vodThrillerListToEndIndicator)
    ImageView vodThrillerListToEndIndicator;
    @BindView(R.id.vodFantasyListToStartIndicator)
    ImageView vodFantasyListToStartIndicator;
    @BindView(R.id.vodFantasyListToEndIndicator)
    ImageView vodFantasyListToEndIndicator;
    @BindView(R.id.vodMusicalListToStartIndicator)
    ImageView vodMusicalListToStartIndicator;
    @BindView(R.id.vodMusicalListToEndIndicator)
    ImageView vodMusicalListToEndIndicator;
    @BindView(R.id.vodAnimeListToStartIndicator)
    ImageView vodAnimeListToStartIndicator;
    @BindView(R.id.vodAnimeListToEndIndicator)
    ImageView vodAnimeListToEndIndicator;
    @BindView(R.id.vodWestrenListToStartIndicator)
    ImageView vodWestrenListToStartIndicator;
    @BindView(R.id.vodWestrenListToEndIndicator)
    ImageView vodWestrenListToEndIndicator;
    @BindView(R.id.vodSuperHeroListToStartIndicator)
    ImageView vodSuperHeroListToStartIndicator;
    @BindView(R.id.vodSuperHeroListToEndIndicator)
    ImageView vodSuperHeroListToEndIndicator;
    @BindView(R.id.vodRealityListToStartIndicator)
    ImageView vodRealityListToStartIndicator;
    @BindView(R.id.vodRealityListToEndIndicator)
    ImageView vodRealityListToEndIndicator;
    @BindView(R.id.vodTalkShowListToStartIndicator)
    ImageView vodTalkShowListToStartIndicator;
    @BindView(R.id.vodTalkShowListToEndIndicator)
    ImageView vodTalkShowListToEndIndicator;
    @BindView(R.id.vodWarListToStartIndicator)
    ImageView vodWarListToStartIndicator;
    @BindView(R.id.vodWarListToEndIndicator)
    ImageView vodWarListToEndIndicator;
    @BindView(R.id.vodEntertainmentListToStartIndicator)
    ImageView vodEntertainmentListToStartIndicator;
    @BindView(R.id.vodEntertainmentListToEndIndicator)
    ImageView vodEntertainmentListToEndIndicator;

    @BindView(R.id.vodRecentListToStartIndicator)
    ImageView vodRecentListToStartIndicator;
    @BindView(R.id.vodRecentListToEndIndicator)
    ImageView vodRecentListToEndIndicator;
    /**
     * Rows currently drawn, and the list populateLists walks. It is always a separate list from
     * any cache entry: it is cleared and refilled by copying, so clearing it never empties a
     * cached tab.
     */
    List<VodMainListObjectModel> listData;

    /**
     * Built rows per tab index, written by showMediaLists and read by onTabSelected; configured in
     * onCreate.
     */
    LoadingCache<Integer, List<VodMainListObjectModel>> listCache;

    /**
     * A listener that opens the media item of a clicked slider image.
     */
    BaseSliderView.OnSliderClickListener sliderClickListener = view -> openSliderItem(view);

    /**
     * The media item's JSON is read back from the bundle entry "extra" that setupSlider writes on each
     * slider view. Both sides must keep the same key.
     */
    private void openSliderItem(BaseSliderView view) {
        Intent vodIntent = new Intent(this, VODsMediaItemActivity.class);
        vodIntent.putExtra("vod_media_item", (String) view.getBundle().get("extra"));
        startActivity(vodIntent);
    }

    /**
     * Registered on the slider in setupSlider; all three callbacks are empty, so page changes
     * cause nothing here.
     */
    ViewPagerEx.OnPageChangeListener pageChangeListener = new ViewPagerEx.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };


    /**
     * A listener that is called when the main tabs are selected to load the lists with the correct
     * data
      */
    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        // Runs on each tab change. A cached tab is redrawn from memory with no network call; an
        // uncached one is fetched. Any exception thrown inside the try falls back to fetching that
        // tab, so the user still gets rows.
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            try {
                // Jumps to the top first, so the new tab's rows are not shown at the old tab's
                // scroll offset.
                vodScroll.fullScroll(View.FOCUS_UP);
                // A null result means the tab has no built rows, so they are fetched.
                // showMediaLists later fills the cache and draws them.
                if (listCache.getIfPresent(tab.getPosition()) == null) {
                    presenter.loadMediaLists(getVodTypeForTab(tab.getPosition()));
                } else {
                    if (listData == null)
                        listData = new ArrayList<>();
                    // Copies rather than aliases: the cache keeps its own list, so a later clear()
                    // on listData leaves the cached rows intact.
                    listData.clear();
                    listData.addAll(listCache.getIfPresent(tab.getPosition()));
                    Log.d(LOG_TAG, "updateListData: " + listData.toString());
                    // An empty cached entry comes from a response whose sections were all empty.
                    // The row area is hidden and nothing is redrawn, so the previous tab's rows
                    // stay bound behind it.
                    if (listData.isEmpty()) {
                        vodParentView.setVisibility(View.GONE);
                        return;
                    } else {
                        vodParentView.setVisibility(View.VISIBLE);
                    }
                    // populateLists binds only the rows whose ids appear in listData, so every
                    // holder is reset first; otherwise rows missing from the new tab would keep
                    // the previous tab's content.
                    clearLists();
                    populateLists();
                }
            } catch (Exception e) {
                // The result reaches showMediaLists, which caches it under this tab and draws it
                // if the tab is still selected.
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
    /**
     * Row holders keyed by row id: -3 latest, -2 most viewed, -1 recent, and 1 to 23 for the genre
     * rows. showMediaLists uses the same ids, and populateLists looks holders up by them.
     */
    Map<Integer,VODsNewGenersVH> genreHolders = new HashMap<>();


    /**
     * Order matters here. ButterKnife.bind must come before any bound view is touched. Tabs are
     * built before the tab listener is attached, so building them starts no fetches.
     * initGenreHolders runs synchronously before onCreate returns, so the holders exist before the
     * delayed selectFirstTab can lead to populateLists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vods_new);
        ButterKnife.bind(this);
        listData = new ArrayList<>();
        // Keeps at most four tabs' rows, each for 60 minutes after it was written. Reads use
        // getIfPresent and writes use put, so this class never asks the loader for a value. With
        // seven tabs, visiting five leaves at least one tab evicted; selecting it again fetches it
        // again.
        listCache = CacheBuilder.newBuilder()
                .maximumSize(4)
                .expireAfterWrite(60, TimeUnit.MINUTES)
                .build(new CacheLoader<Integer, List<VodMainListObjectModel>>() {
                    @Override
                    public List<VodMainListObjectModel> load(Integer key) {
                        return null;
                    }
                });
        addTabs();
        presenter = new VODsMainPagePresenter(this);
        // Requests the featured items; the presenter delivers them to showVodUi.
        presenter.loadVodUi();
        vodScroll.fullScroll(View.FOCUS_UP);
        setupFocusAnimation(vodSearchIV);
        // Reaching the bottom hides the down arrow; hideArrowDown leaves it alone if it is already
        // gone.
        vodScroll.setOnBottomReachedListener(() -> hideArrowDown());
        // When focus lands on the tab strip, the page scrolls to the strip's top offset so the
        // tabs stay in view under remote navigation.
        vodTabLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    vodScroll.smoothScrollTo(0, vodTabLayout.getTop());
                }
            }
        });
        vodTabLayout.addOnTabSelectedListener(tabSelectedListener);
        // Posted with a 200 ms delay. By then onCreate has finished, including initGenreHolders
        // below, so any rows drawn from this fetch find their holders.
        vodTabLayout.postDelayed(() -> selectFirstTab(), 200);
        initGenreHolders();

    }

    private void hideArrowDown() {
        if (vodArrowDown.getVisibility() == View.VISIBLE)
            vodArrowDown.setVisibility(View.GONE);
    }

    /**
     * Selects tab 0 and requests its lists directly. Any selection made while addTabs ran happened
     * before the listener was attached, so the direct call is what makes sure the first tab is
     * fetched. requireNonNull turns a missing tab into an immediate NullPointerException.
     */
    private void selectFirstTab() {
        Objects.requireNonNull(vodTabLayout.getTabAt(0)).select();
        presenter.loadMediaLists(getVodTypeForTab(0));
    }

    /**
     * Replaces the view's focus listener with one that scales the view up on focus and back down
     * on blur. It is used for the search icon.
     */
    void setupFocusAnimation(View view) {
        view.setOnFocusChangeListener((view1, hasFocus) -> {
            animateFocusChange(view, view1, hasFocus);
        });
    }

    /**
     * Both animations use fill-after, so the view keeps its final scale instead of snapping back
     * when the animation ends. On focus, the scroll view also moves to the view's top offset.
     */
    private void animateFocusChange(View view, View view1, boolean hasFocus) {
        if (hasFocus) {
            Animation myAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_in);
            view.startAnimation(myAnim);
            myAnim.setFillAfter(true);
            vodScroll.smoothScrollTo(0, view1.getTop());
        } else {
            Animation myAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_out);
            view.startAnimation(myAnim);
            myAnim.setFillAfter(true);
        }
    }

    @Override
    protected void onResume() {
        // Hides the status and navigation bars. The sticky immersive flag lets a swipe show them
        // briefly before they hide again. The flags are reapplied on every resume.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        super.onResume();
    }

    /**
     * Appends one slide per featured item; existing slides are not removed first. A null list
     * leaves the slider untouched. An empty list adds no slides but still sets the transformer,
     * indicator and timing.
     */
    private void setupSlider(List<VodFeaturedMedia> featuredItems) {
        if (featuredItems == null)
            return;
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        for (int i = 0; i < featuredItems.size(); i++) {
            DefaultSliderView sliderView = new DefaultSliderView(this);
            sliderView
                    .image(featuredItems.get(i).getImageUrl(Helpers.getAspectRatio(rootView)))
                    .setRequestOption(requestOptions)
                    .setBackgroundColor(Color.WHITE)
                    .setProgressBarVisible(true)
                    .setOnSliderClickListener(sliderClickListener);
            //add your extra information
            sliderView.bundle(new Bundle());
            // The media item's JSON is stored on the view so a click handler can open it
            // without keeping a separate index.
            sliderView.getBundle().putString("extra", featuredItems.get(i).getMediaItem().toJson());
            // Each slide carries its own bundle, so openSliderItem and openCurrentSlide can read
            // the item's JSON back from whichever slide is involved.
            vodSlider.addSlider(sliderView);
        }
        //set Slider Transition Animation
        vodSlider.setPresetTransformer(SliderLayout.Transformer.Default);

        vodSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        vodSlider.setCustomAnimation(new DescriptionAnimation());
        // Cycle delay between slides, in milliseconds: 4000 ms is 4 s per slide.
        vodSlider.setDuration(4000);
        vodSlider.addOnPageChangeListener(pageChangeListener);
        customIndicator.setClickable(true);
        // Clicking the indicator opens whichever slide is showing, under the same extra name as a
        // slide click.
        customIndicator.setOnClickListener(view -> openCurrentSlide(view));
        vodSlider.setCustomIndicator(customIndicator);
    }

    /**
     * Reads the JSON from the current slide's bundle. It relies on setupSlider having given every
     * slide a bundle and on at least one slide existing.
     */
    private void openCurrentSlide(View view) {
        Intent vodIntent = new Intent(this, VODsMediaItemActivity.class);
        vodIntent.putExtra("vod_media_item", (String) vodSlider.getCurrentSlider().getBundle().get("extra"));
        startActivity(vodIntent);
    }

    /**
     * Only delegates; key handling is left to the superclass and the focus listeners.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * EventBus callback from a row item. It opens the detail screen with the item's JSON under the
     * same extra name that the slider uses.
     */
    @Subscribe
    public void handleVODFragmentEvent(VodFragmentEvent event) {
        // Uses the same extra name as the slider paths, so VODsMediaItemActivity reads one name
        // whatever opened it.
        Intent vodIntent = new Intent(this, VODsMediaItemActivity.class);
        vodIntent.putExtra("vod_media_item", event.getMediaItem().toJson());
        startActivity(vodIntent);
    }

    /**
     * EventBus callback for a genre row's "more" action. It passes the content type and the genre
     * as JSON on to the category screen.
     */
    @Subscribe
    public void handleVODsGenerMoreEvent(VODsGenerEvent event) {
        Intent vodsCatIntent = new Intent(this, VODsCatsActivity.class);
        // The type writes its own extras through addToIntent; the genre model travels as JSON
        // under "vodModelItem".
        event.getType().addToIntent(vodsCatIntent);
        vodsCatIntent.putExtra("vodModelItem", event.getModel().toJson());
        startActivity(vodsCatIntent);
    }
    /**
     * Hides the page and arrow behind the full-screen panel. hideLoading makes the arrow visible
     * again, even if it had been hidden before.
     */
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

    /**
     * Called when the bounce ends, so the arrow disappears after its last bounce.
     */
    private void hideArrowOnEnd(Animator an) {
        vodArrowDown.setVisibility(View.GONE);
    }

    /**
     * A 600 ms bounce with a repeat count of 18 runs for roughly 11 seconds before onEnd hides the
     * arrow. The pivot sets the bounce's vertical origin at 80 px.
     */
    private void startArrowBounce() {
        YoYo.with(Techniques.Bounce)
                .pivotY(80.0F)
                .duration(600)
                .repeat(18)
                .onEnd(animator -> hideArrowOnEnd(animator))
                .playOn(vodArrowDown);
    }

    /**
     * The arrow starts bouncing 500 ms after this call. requestFocus moves remote focus to the tab
     * strip; if it takes focus, its listener from onCreate scrolls the page there.
     */
    @Override
    public void showVodUi(VodUiResponse vodUiResponse) {
        vodArrowDown.postDelayed(() -> startArrowBounce(), 500);
        setupSlider(vodUiResponse.getFeaturedMedia());
        vodTabLayout.requestFocus();
    }

    /**
     * Swaps the row area for the spinner while a tab's lists load.
     */
    @Override
    public void showListProgress() {
        vodParentView.setVisibility(View.GONE);
        listLoaderProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the row area again before showMediaLists has decided whether there is anything to
     * draw.
     */
    @Override
    public void hideListProgress() {
        vodParentView.setVisibility(View.VISIBLE);
        listLoaderProgress.setVisibility(View.GONE);
    }

    @Override
    public void showMediaLists(VodListsResponse data, Constants.VodType type) {
        // A null response hides the rows and caches nothing, so the next selection of this tab
        // fetches again.
        if (data == null) {
            vodParentView.setVisibility(View.GONE);
            return;
        }
        vodParentView.setVisibility(View.VISIBLE);
        // The tab index comes from the response type, not from the selected tab, so a late reply
        // is filed under the tab that asked for it.
        int currentTabIndex = getTabIndexForType(type);
        // This local list shadows the field; the this.listData lines below refer to the field.
        List<VodMainListObjectModel> listData = new ArrayList<>();
        // Fixed rows come first, in this order: latest (-3), most viewed (-2), recently added
        // (-1). A null or empty section adds no row. The latest row's title depends on the type
        // and is passed for both title arguments.
        if (data.getLatest() != null && !data.getLatest().isEmpty())
            listData.add(new VodMainListObjectModel(-3, getLatestTitle(type), getLatestTitle(type), false, data.getLatest()));
        if (data.getMostViewed() != null && !data.getMostViewed().isEmpty())
            listData.add(new VodMainListObjectModel(-2, getString(R.string.vod_most_viewed), getString(R.string.vod_most_viewed), false, data.getMostViewed()));
        if (data.getRecentlyAdded() != null && !data.getRecentlyAdded().isEmpty())
            listData.add(new VodMainListObjectModel(-1, getString(R.string.vod_recently_added), getString(R.string.vod_recently_added), false, data.getRecentlyAdded()));
        // Genres keep the server's order and id. The fourth argument is true when a genre has at
        // least 10 items: 9 items gives false, 10 gives true. Genres with no media get no row.
        if (data.getGeners() != null && !data.getGeners().isEmpty())
            for (VodGenerItem generItem : data.getGeners()) {
                if (generItem.getMedia() == null || generItem.getMedia().isEmpty())
                    continue;
                VodMainListObjectModel model = new VodMainListObjectModel(generItem.getId(), generItem.getName(), generItem.getArName(), generItem.getMedia().size() >= 10, generItem.getMedia());
                listData.add(model);
            }
        // Cached even when empty, so a tab whose sections are all empty is not fetched again until
        // the entry expires or is evicted; onTabSelected then hides the row area.
        listCache.put(currentTabIndex, listData);
        // For example, the user leaves Movies (0) for Series (1) before the Movies reply arrives.
        // The reply is cached under 0, and this return keeps it from replacing the Series rows.
        if (currentTabIndex != vodTabLayout.getSelectedTabPosition())
            return;
        if (this.listData == null)
            this.listData = new ArrayList<>();
        this.listData.clear();
        this.listData.addAll(listData);

        // Same redraw as in onTabSelected: every holder is reset, then rows are bound by id.
        clearLists();
        populateLists();
    }

    /**
     * Bound by ButterKnife to the search icon; opens search with no extras.
     */
    @OnClick(R.id.vodSearchIV)
    public void onViewClicked() {
        Intent i = new Intent(this, VODsSearchActivity.class);
        startActivity(i);
    }

    /**
     * Each tab is a quarter of the screen width, so about four fit at once. On a 1920 px screen
     * each tab is 480 px, and seven tabs span 3360 px. Each tab must be added before setupTab,
     * which reads it back with getTabAt(i).
     */
    private void addTabs() {
        int tabWidth = getDisplayMetrics().widthPixels / 4;
        for (int i = 0; i < 7; i++) {

            TabLayout.Tab newTab = vodTabLayout.newTab();

            vodTabLayout.addTab(newTab);
            setupTab(i, tabWidth);

        }
    }

    /**
     * Inflates the custom tab layout with no parent, sets its title from getTabTitle and attaches
     * it to tab i. The width is then written into the layout params the view received when it was
     * attached.
     */
    void setupTab(int i, int width) {
        FrameLayout tab = (FrameLayout) LayoutInflater.from(this)
                .inflate(R.layout.tabitem_general, null);
        tab.setOnFocusChangeListener((view1, hasFocus) -> onTabFocusChanged(tab, view1, hasFocus));
        // When a tab view gains focus, the page scrolls to the tab strip's offset, the same as the
        // strip's own focus listener.
        tab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    vodScroll.smoothScrollTo(0, vodTabLayout.getTop());
                }
            }
        });
        TextView tabTV = tab.findViewById(R.id.tabTextTV);
        tabTV.setText(getTabTitle(i));
        vodTabLayout.getTabAt(i).setCustomView(tab);
        ViewGroup.LayoutParams lp =
                vodTabLayout.getTabAt(i).getCustomView().getLayoutParams();
        lp.width = width;
        vodTabLayout.getTabAt(i).getCustomView().setLayoutParams(lp);
    }

    private void onTabFocusChanged(FrameLayout tab, View view1, boolean hasFocus) {
        vodScroll.smoothScrollTo(0, tab.getTop());
    }

    /**
     * Tab titles by index. The order must stay aligned with getVodTypeForTab and
     * getTabIndexForType. An unknown index falls back to the movies title.
     */
    public CharSequence getTabTitle(int index) {
        switch (index) {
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

            default:
                return getString(R.string.vod_tabtitle_movies);
        }
    }

    /**
     * Maps a tab position to its content type. Out-of-range positions, including -1 when no tab is
     * selected, fall back to MOVIES.
     */
    private Constants.VodType getVodTypeForTab(int pos) {
        switch (pos) {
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
            default:
                return Constants.VodType.MOVIES;
        }
    }

    /**
     * Inverse of getVodTypeForTab: for each of the seven positions p,
     * getTabIndexForType(getVodTypeForTab(p)) equals p, for example 3 to ARABIC_MOVIES and back to
     * 3. A type with no case here maps to 0 and is cached as the first tab.
     */
    private int getTabIndexForType(Constants.VodType type) {
        switch (type) {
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
            default:
                return 0;
        }
    }
    /**
     * Title of the -3 row for each content type; a type with no case uses the movies title.
     */
    String getLatestTitle(Constants.VodType type){
        switch (type) {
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
            default:
                return getString(R.string.vod_latest_movies);
        }
    }

    /**
     * Each holder bundles one row's root, title, list and its two scroll indicators. The keys here
     * are the row ids that showMediaLists assigns.
     */
    void initGenreHolders(){
        // Must run after ButterKnife.bind, since every argument is a bound view. That makes 26
        // holders; a server row id outside -3 to -1 and 1 to 23 has no holder and is never shown.
        genreHolders.put(-3,new VODsNewGenersVH(vodLatestListRootView,vodLatestListTitleTV,vodLatestListRV,vodLatestListToStartIndicator,vodLatestListToEndIndicator));
        genreHolders.put(-2,new VODsNewGenersVH(vodMostViewedListRootView,vodMostViewedListTitleTV,vodMostViewedListRV,vodMostViewedListToStartIndicator,vodMostViewedListToEndIndicator));
        genreHolders.put(-1,new VODsNewGenersVH(vodRecentListRootView,vodRecentListTitleTV,vodRecentListRV,vodRecentListToStartIndicator,vodRecentListToEndIndicator));
        genreHolders.put(1,new VODsNewGenersVH(vodActionListRootView,vodActionListTitleTV,vodActionListRV,vodActionListToStartIndicator,vodActionListToEndIndicator));
        genreHolders.put(2,new VODsNewGenersVH(vodDramaListRootView,vodDramaListTitleTV,vodDramaListRV,vodDramaListToStartIndicator,vodDramaListToEndIndicator));
        genreHolders.put(3,new VODsNewGenersVH(vodComedyListRootView,vodComedyListTitleTV,vodComedyListRV,vodComedyListToStartIndicator,vodComedyListToEndIndicator));
        genreHolders.put(4,new VODsNewGenersVH(vodKidsListRootView,vodKidsListTitleTV,vodKidsListRV,vodKidsListToStartIndicator,vodKidsListToEndIndicator));
        genreHolders.put(5,new VODsNewGenersVH(vodAdventureListRootView,vodAdventureListTitleTV,vodAdventureListRV,vodAdventureListToStartIndicator,vodAdventureListToEndIndicator));
        genreHolders.put(6,new VODsNewGenersVH(vodAnimationListRootView,vodAnimationListTitleTV,vodAnimationListRV,vodAnimationListToStartIndicator,vodAnimationListToEndIndicator));
        genreHolders.put(7,new VODsNewGenersVH(vodBiographyListRootView,vodBiographyListTitleTV,vodBiographyListRV,vodBiographyListToStartIndicator,vodBiographyListToEndIndicator));
        genreHolders.put(8,new VODsNewGenersVH(vodCrimeListRootView,vodCrimeListTitleTV,vodCrimeListRV,vodCrimeListToStartIndicator,vodCrimeListToEndIndicator));
        genreHolders.put(9,new VODsNewGenersVH(vodFamilyListRootView,vodFamilyListTitleTV,vodFamilyListRV,vodFamilyListToStartIndicator,vodFamilyListToEndIndicator));
        genreHolders.put(10,new VODsNewGenersVH(vodHorrorListRootView,vodHorrorListTitleTV,vodHorrorListRV,vodHorrorListToStartIndicator,vodHorrorListToEndIndicator));
        genreHolders.put(11,new VODsNewGenersVH(vodMysteryListRootView,vodMysteryListTitleTV,vodMysteryListRV,vodMysteryListToStartIndicator,vodMysteryListToEndIndicator));
        genreHolders.put(12,new VODsNewGenersVH(vodDocumentaryListRootView,vodDocumentaryListTitleTV,vodDocumentaryListRV,vodDocumentaryListToStartIndicator,vodDocumentaryListToEndIndicator));
        genreHolders.put(13,new VODsNewGenersVH(vodSciFiListRootView,vodSciFiListTitleTV,vodSciFiListRV,vodSciFiListToStartIndicator,vodSciFiListToEndIndicator));
        genreHolders.put(14,new VODsNewGenersVH(vodThrillerListRootView,vodThrillerListTitleTV,vodThrillerListRV,vodThrillerListToStartIndicator,vodThrillerListToEndIndicator));
        genreHolders.put(15,new VODsNewGenersVH(vodFantasyListRootView,vodFantasyListTitleTV,vodFantasyListRV,vodFantasyListToStartIndicator,vodFantasyListToEndIndicator));
        genreHolders.put(16,new VODsNewGenersVH(vodMusicalListRootView,vodMusicalListTitleTV,vodMusicalListRV,vodMusicalListToStartIndicator,vodMusicalListToEndIndicator));
        genreHolders.put(17,new VODsNewGenersVH(vodAnimeListRootView,vodAnimeListTitleTV,vodAnimeListRV,vodAnimeListToStartIndicator,vodAnimeListToEndIndicator));
        genreHolders.put(18,new VODsNewGenersVH(vodWestrenListRootView,vodWestrenListTitleTV,vodWestrenListRV,vodWestrenListToStartIndicator,vodWestrenListToEndIndicator));
        genreHolders.put(19,new VODsNewGenersVH(vodSuperHeroListRootView,vodSuperHeroListTitleTV,vodSuperHeroListRV,vodSuperHeroListToStartIndicator,vodSuperHeroListToEndIndicator));
        genreHolders.put(20,new VODsNewGenersVH(vodRealityListRootView,vodRealityListTitleTV,vodRealityListRV,vodRealityListToStartIndicator,vodRealityListToEndIndicator));
        genreHolders.put(21,new VODsNewGenersVH(vodTalkShowListRootView,vodTalkShowListTitleTV,vodTalkShowListRV,vodTalkShowListToStartIndicator,vodTalkShowListToEndIndicator));
        genreHolders.put(22,new VODsNewGenersVH(vodWarListRootView,vodWarListTitleTV,vodWarListRV,vodWarListToStartIndicator,vodWarListToEndIndicator));
        genreHolders.put(23,new VODsNewGenersVH(vodEntertainmentListRootView,vodEntertainmentListTitleTV,vodEntertainmentListRV,vodEntertainmentListToStartIndicator,vodEntertainmentListToEndIndicator));
    }
    /**
     * Resets all 26 holders: the three special rows, then ids 1 through 23, with the loop stopping
     * before 24. One try wraps them all, so a missing holder throws a NullPointerException that is
     * printed and leaves the later holders untouched.
     */
    void clearLists() {
        try {
            genreHolders.get(-3).clear();
            genreHolders.get(-2).clear();
            genreHolders.get(-1).clear();
            for (int i = 1; i < 24; i++) {
                Log.d(LOG_TAG, "clearLists: " + i);
                genreHolders.get(i).clear();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds in listData order, so the special rows go first, then genres in server order. One try
     * wraps the whole loop, so an exception from one bind skips every later row.
     */
    void populateLists() {
        try {
            for (VodMainListObjectModel model :
                    listData) {
                // Each model's id picks its row; an id with no holder is skipped. The content type
                // comes from the tab selected now.
                if (genreHolders.get(model.getId()) != null)
                    genreHolders.get(model.getId()).bind(model, getVodTypeForTab(vodTabLayout.getSelectedTabPosition()), model.getMedias());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning to this activity, for example after a detail screen closes, starts a fresh copy
     * from the same intent and finishes this one. The new instance rebuilds the tabs, cache and
     * slider and fetches everything again, so cached tab lists do not survive the round trip.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        startActivity(getIntent());
        finish();
    }

}
