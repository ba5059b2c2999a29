/*
 * Shows a full-screen video-on-demand grid for seven content types. Position 0 of the RecyclerView
 * shows the featured media, and the positions after it hold section titles, media tiles and "more"
 * tiles for the selected type. The presenter loads the featured UI and one type's lists at a time,
 * then calls back showVodUi, showMediaLists and the loading methods. showMediaLists flattens a
 * response into rows and caches it per tab index. The tab listener, handed to the adapter, swaps
 * the rows from that cache or asks the presenter again. Tile and "more" events received through
 * EventBus open the detail, rented or genre screens.
 */
package co.dalnetro.iptv.vod.ui.activities;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;
import co.dalnetro.iptv.app.AppActivity;
import co.dalnetro.iptv.models.vod.VodGenerItem;
import co.dalnetro.iptv.models.vod.VodListsResponse;
import co.dalnetro.iptv.models.vod.VodUiResponse;
import co.dalnetro.iptv.utils.Constants;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.vod.adapters.MyGridLayoutManager;
import co.dalnetro.iptv.vod.adapters.VODsGridRVAdapter;
import co.dalnetro.iptv.vod.events.VODsGenerEvent;
import co.dalnetro.iptv.vod.events.VodFragmentEvent;
import co.dalnetro.iptv.vod.presenters.VODsMainPagePresenter;
import co.dalnetro.iptv.vod.viewModels.VodMainGridObjectModel;
import co.dalnetro.iptv.vod.views.VODsMainPageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;

public class VODsGridActivity extends AppActivity implements VODsMainPageView {
    public static String logTag = "VODsActivity";
    VODsMainPagePresenter presenter;
    @BindView(R.id.vodArrowDown)
    ImageView vodArrowDown;
    @BindView(R.id.mediaListsRV)
    RecyclerView mediaListsRV;
    VODsGridRVAdapter adapter;
    MyGridLayoutManager layoutManager;
    @BindView(R.id.rootView)
    FrameLayout rootView;
    @BindView(R.id.vodContentsLL)
    LinearLayout vodContentsLL;
    DisplayMetrics metrics;
    /**
     * Rows after position 0. The adapter is built over this same list object, so it is changed in
     * place, and each change is followed by a notify call offset by one.
     */
    List<VodMainGridObjectModel> items;
    /**
     * Built row lists keyed by tab index 0 to 6, with at most four kept and each dropped one
     * second after it was written. Only getIfPresent and put are used on it, so its loader is not
     * reached by the code here.
     */
    LoadingCache<Integer, List<VodMainGridObjectModel>> listCache;
    /**
     * Index of the tab last selected. It starts at 0, matching the first load in onCreate, and
     * lets showMediaLists tell whether a response belongs to the tab on screen.
     */
    int selectedTab;
    TabLayout.OnTabSelectedListener tabListener  = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Recorded before any loading, so a response that arrives later is compared against
            // this tab.
            selectedTab = tab.getPosition();
            try {
                mediaListsRV.smoothScrollToPosition(0);
                // A hit reuses rows built earlier. An entry written more than one second ago has
                // expired and reads as null, which sends the request to the presenter.
                List<VodMainGridObjectModel> catList = listCache.getIfPresent(tab.getPosition());
                if (catList == null) {
                    presenter.loadMediaLists(getVodTypeAt(tab.getPosition()));
                } else {
                    if (items == null)
                        items = new ArrayList<>();
                    // The old size is taken before clearing, so the removal notice covers adapter
                    // positions 1 to removeSize and leaves position 0 alone.
                    int removeSize = items.size();
                    items.clear();
                    adapter.setVodType(getVodTypeAt(tab.getPosition()));
                    if (removeSize > 0)
                        adapter.notifyItemRangeRemoved(1, removeSize);
                    // The cache is read a second time here. If the entry expired between the two
                    // reads, this yields null, addAll throws, and the catch below asks the
                    // presenter instead.
                    items.addAll(listCache.getIfPresent(tab.getPosition()));
                    Log.d(logTag, "updateListData: " + items.toString());
                    adapter.notifyItemRangeInserted(1, items.size());
                }
            } catch (Exception e) {
                // Any failure while swapping the rows falls back to a fresh load for the tab just
                // selected.
                presenter.loadMediaLists(getVodTypeAt(tab.getPosition()));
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
     * Shared by every instance of this class. It starts at 2 only so the layout manager can be
     * built before the width is measured; onCreate then stores the measured count, which the span
     * lookup and the row builders read.
     */
    private static AtomicInteger spanCount = new AtomicInteger(2);
    @BindView(R.id.loading)
    LinearLayout loading;
    static {
        // Lets vector drawables be loaded from resources through the support library. It runs
        // once, when the class is loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @BindView(R.id.listLoaderProgress)
    FrameLayout listLoaderProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(sy.zad.iptv.R.layout.activity_vods_grid);
        ButterKnife.bind(this);
        // Built with whatever span count is stored now; the measured value is applied a few steps
        // below, once the display metrics are read.
        layoutManager = new MyGridLayoutManager(this,spanCount.get());
        metrics= new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Whenever the list loses focus, it is laid out again and asks for focus back, so focus
        // stays inside the grid.
        mediaListsRV.setOnFocusChangeListener((v, hasFocus) -> {
            Log.d(logTag, "onFocusChange: RV "+hasFocus);
            if (!hasFocus){
                mediaListsRV.requestLayout();
                mediaListsRV.requestFocus();
            }
        });
        items= new ArrayList<>();
        // Gets the same items list, the screen width in pixels and the tab listener, so tab
        // changes made through the adapter reach the listener above.
        adapter=new VODsGridRVAdapter(this, items, metrics.widthPixels, mediaListsRV, tabListener);
        mediaListsRV.setLayoutManager(layoutManager);
        mediaListsRV.setAdapter(adapter);
        listCache= CacheBuilder.newBuilder()
                .maximumSize(4)
                .expireAfterWrite(1L, TimeUnit.SECONDS)
                .build(new CacheLoader<Integer, List<VodMainGridObjectModel>>() {
                    @Override
                    public List<VodMainGridObjectModel> load(Integer key) {

                        return null;
                    }
                });
        spanCount.set(calculateSpanCount());
        // A screen narrower than one cell gives a count of 0, so the grid falls back to one
        // column.
        layoutManager.setSpanCount(spanCount.get()!=0?spanCount.get():1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view types 0 and 2 take the whole row
                if (position<adapter.getItemCount()&&
                        (adapter.getItemViewType(position)== 0
                                ||adapter.getItemViewType(position)== 2))
                    return spanCount.get()!=0?spanCount.get():1;
                else
                    return 1;
            }
        });
        // Turns off nested scrolling for the list, so its scrolls are not passed on to a parent
        // view.
        ViewCompat.setNestedScrollingEnabled(mediaListsRV, false);
        presenter=new VODsMainPagePresenter(this);
        // Two requests are made: the featured UI for position 0, and the lists for tab 0, which
        // matches selectedTab's starting value.
        presenter.loadVodUi();
        presenter.loadMediaLists(getVodTypeAt(0));

    }


    @Override
    protected void onResume() {
        // Applied on every resume, so the screen returns to full screen with the status and
        // navigation bars hidden.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        super.onResume();
    }

    /**
     * Example: on a 1920-pixel-wide screen where the helper returns 272 for 136 dp, 1920 / 272 =
     * 7.06, which floors to 7 tiles per row.
     */
    private int calculateSpanCount(){
        return (int) Math.floor(metrics.widthPixels / Helpers.dpToPixels(this, 136));
    }

    /**
     * Called by EventBus for a tapped media tile. The item is passed as JSON under
     * "vod_media_item" to the detail screen.
     */
    @Subscribe
    public void handleVODFragmentEvent(VodFragmentEvent event){
        Intent intent=new Intent(this, VODsMediaItemActivity.class);
        intent.putExtra("vod_media_item", event.getMediaItem().toJson());
        startActivity(intent);
    }
    @Subscribe
    public void handleVODsGenerMoreEvent(VODsGenerEvent event){
        // Rented tiles and the rented "more" tile are built with id -100 in showMediaLists, so
        // they go to the rented list screen. Any other id is a genre id and opens the per-genre
        // grid with the model as JSON.
        if (event.getModel().getId()==-100){
            Intent intent=new Intent(this, VODsRentedMoreActivity.class);
            event.getType().addToIntent(intent);
            intent.putExtra("vodModelItem", event.getModel().toJson());
            startActivity(intent);

        }else {
            Intent intent=new Intent(this, VODsGridCatsActivity.class);
            event.getType().addToIntent(intent);
            Log.d(logTag, "handleVODsGenerMoreEvent: "+event.getModel()+" type "+event.getType());
            intent.putExtra("vodModelItem", event.getModel().toJson());
            startActivity(intent);
        }
    }
    @Override
    public void showLoading() {
        // Full-screen loading state: the content and the arrow are hidden until hideLoading shows
        // them again.
        vodContentsLL.setVisibility(View.GONE);
        vodArrowDown.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        vodContentsLL.setVisibility(View.VISIBLE);
        vodArrowDown.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    private void hideArrow(Animator animator){

        vodArrowDown.setVisibility(View.GONE);
    }
    /**
     * Bounces the down arrow with repeat set to 18 at 600 ms each, then hides it through hideArrow
     * when the animation ends.
     */
    private void startArrowBounce(){
        YoYo.with(Techniques.Bounce)
                .pivotY(80)
                .duration(600)
                .repeat(18)
                .onEnd(animator -> {
                    hideArrow(animator);
                })
                .playOn(vodArrowDown);
    }
    @Override
    public void showVodUi(VodUiResponse vodUIModel) {
        // The bounce starts half a second later and is posted on the arrow view, so it runs on the
        // UI thread.
        vodArrowDown.postDelayed(this::startArrowBounce, 500);
        adapter.setFeaturedMedia(vodUIModel.getFeaturedMedia());
        // Only position 0 is rebound, so the media rows are not redrawn.
        adapter.notifyItemChanged(0);
    }
    @Override
    public void showListProgress() {
        // Used while a tab's lists are loading. The rows after position 0 are emptied, and the
        // progress overlay stays visible until hideListProgress.
        if (items==null)
            items= new ArrayList<>();
        int removeSize = items.size();
        items.clear();
        if (removeSize>0)
            adapter.notifyItemRangeRemoved(1, removeSize);
        listLoaderProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideListProgress() {
        listLoaderProgress.setVisibility(View.GONE);
    }

    @Override
    public void showMediaLists(VodListsResponse vodList,Constants.VodType type) {
        // With a null response, the rows are cleared and the type is still set, so the new tab
        // shows empty; a late one for a tab no longer selected leaves the rows alone.
        if (vodList==null){
            if (getTypeIndex(type) != selectedTab)
                return;
            items.clear();
            adapter.setVodType(type);
            adapter.notifyDataSetChanged();
            return;
        }

        // Tab index for the response's type. The rows are cached under it even when another tab is
        // on screen now.
        int catIndex=getTypeIndex(type);
        List<VodMainGridObjectModel> catList = new ArrayList<>();
        //show rented item
        if (vodList.getRented()!=null&&!vodList.getRented().isEmpty()){
            // Section title row. The rented tiles and their "more" tile carry id -100, which the
            // "more" event handler uses for routing.
            catList.add(new VodMainGridObjectModel(getRentedTitle(type), getRentedTitle(type),true));
            int limit=Math.min(vodList.getRented().size(), spanCount.get());
            boolean hasMore=false;
            // When the items fill a whole row, the last slot becomes a "more" tile. Example: a
            // span of 7 with 10 rented items gives limit 7, so 6 tiles plus one "more" tile; 3
            // items give 3 tiles and no "more" tile.
            if (limit==spanCount.get()){
                limit=limit-1;
                hasMore=true;
            }
            for (int i=0;i<limit;i++)
                catList.add(new VodMainGridObjectModel(-100,vodList.getRented().get(i)));
            if (hasMore)
                catList.add(new VodMainGridObjectModel(-100,getRentedTitle(type), getRentedTitle(type)));
        }
        //show latest item
        if (vodList.getLatest()!=null&&!vodList.getLatest().isEmpty()){
            catList.add(new VodMainGridObjectModel(getLatestTitle(type), getLatestTitle(type),true));
            // The latest, most viewed and recently added sections show at most one row of tiles,
            // with id 0 and no "more" tile.
            int limit=Math.min(vodList.getLatest().size(), spanCount.get());
            for (int i=0;i<limit;i++)
                catList.add(new VodMainGridObjectModel(0,vodList.getLatest().get(i)));
        }

        //show most viewed item
        if (vodList.getMostViewed()!=null&&!vodList.getMostViewed().isEmpty()){
            catList.add(new VodMainGridObjectModel(getString(sy.zad.iptv.R.string.vod_most_viewed),
                    getString(sy.zad.iptv.R.string.vod_most_viewed),true));
            int limit=Math.min(vodList.getMostViewed().size(), spanCount.get());
            for (int i=0;i<limit;i++)
                catList.add(new VodMainGridObjectModel(0, vodList.getMostViewed().get(i)));
        }
        //show recent added item
        if (vodList.getRecentlyAdded()!=null&&!vodList.getRecentlyAdded().isEmpty()){
            catList.add(new VodMainGridObjectModel(getString(sy.zad.iptv.R.string.vod_recently_added),
                    getString(sy.zad.iptv.R.string.vod_recently_added),true));
            int limit=Math.min(vodList.getRecentlyAdded().size(), spanCount.get());
            for (int i=0;i<limit;i++){
                catList.add(new VodMainGridObjectModel(0, vodList.getRecentlyAdded().get(i)));
            }
        }
        //show generes
        if (vodList.getGeners()!=null&&!vodList.getGeners().isEmpty()){
            // Genres with no media are skipped. Each other genre gets a title row, up to one row
            // of tiles, and, when full, a "more" tile carrying the genre id for
            // handleVODsGenerMoreEvent.
            for (VodGenerItem item:vodList.getGeners()){
                if (item.getMedia()!=null&&!item.getMedia().isEmpty()){
                    catList.add(new VodMainGridObjectModel(item.getName(),item.getArName(),true));
                    int limit=Math.min(item.getMedia().size(), spanCount.get());
                    boolean hasMore=false;
                    if (limit==spanCount.get()){
                        limit=limit-1;
                        hasMore=true;
                    }
                    for (int i=0;i<limit;i++){
                        catList.add(new VodMainGridObjectModel(item.getId(), item.getMedia().get(i)));
                    }
                    if (hasMore)
                        catList.add(new VodMainGridObjectModel(item.getId(),item.getName(),item.getArName()));
                }

            }

        }
        // Cached before the tab check, so a response for a tab the user has left can still be
        // reused for up to one second.
        listCache.put(catIndex, catList);
        // Responses for a tab that is no longer selected stop here and leave the visible rows as
        // they are.
        if (catIndex != selectedTab)
            return;
        if (items==null)
            items= new ArrayList<>();
        int removeSize = items.size();
        items.clear();
        if (removeSize>0)
            adapter.notifyItemRangeRemoved(1, removeSize);
        items.addAll(catList);
        adapter.setVodType(type);
        adapter.notifyItemRangeInserted(1, items.size());
        // Focus first goes to the list. After 100 ms, once the new rows have had time to lay out,
        // it moves to position 0.
        mediaListsRV.requestFocus();
        mediaListsRV.postDelayed(() -> {
            focusFirstItem();
        }, 100);

    }

    /**
     * Position 0 is the header. If it has no view holder yet, findViewHolderForAdapterPosition
     * returns null and focus is left where it is.
     */
    private void focusFirstItem() {
        if (mediaListsRV.findViewHolderForAdapterPosition(0) == null) return;
        mediaListsRV.findViewHolderForAdapterPosition(0)
                .itemView.requestFocus();
        mediaListsRV.findViewHolderForAdapterPosition(0)
                .itemView.requestLayout();
    }

    /**
     * Maps tab positions 0 to 6 to a content type, and any other index to MOVIES. getTypeIndex
     * maps the other way, so the cache keys and selectedTab use the same numbering.
     */
    private Constants.VodType getVodTypeAt(int index) {
        switch (index) {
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
    private int getTypeIndex(Constants.VodType type) {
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
     * Title for the latest section of each type. Types not listed fall back to the movies title;
     * getRentedTitle below follows the same pattern for the rented section.
     */
    String getLatestTitle(Constants.VodType type){
        switch (type) {
            case MOVIES:
                return getString(sy.zad.iptv.R.string.vod_latest_movies);
            case SERIES:
                return getString(sy.zad.iptv.R.string.vod_latest_series);
            case PROGRAMMES:
                return getString(sy.zad.iptv.R.string.vod_latest_programms);
            case ARABIC_MOVIES:
                return getString(sy.zad.iptv.R.string.vod_latest_arabic_movies);
            case ARABIC_SERIES:
                return getString(sy.zad.iptv.R.string.vod_latest_arabic_series);
            case PLAYS:
                return getString(sy.zad.iptv.R.string.vod_latest_plays);
            case SHORT_MOVIES:
                return getString(sy.zad.iptv.R.string.vod_latest_short_movies);
            default:
                return getString(sy.zad.iptv.R.string.vod_latest_movies);
        }
    }
    String getRentedTitle(Constants.VodType type){
        switch (type) {
            case MOVIES:
                return getString(sy.zad.iptv.R.string.vod_rented_movies);
            case SERIES:
                return getString(sy.zad.iptv.R.string.vod_rented_series);
            case PROGRAMMES:
                return getString(sy.zad.iptv.R.string.vod_rented_programmes);
            case ARABIC_MOVIES:
                return getString(sy.zad.iptv.R.string.vod_rented_arabic_movies);
            case ARABIC_SERIES:
                return getString(sy.zad.iptv.R.string.vod_rented_arabic_series);
            case PLAYS:
                return getString(sy.zad.iptv.R.string.vod_rented_plays);
            case SHORT_MOVIES:
                return getString(sy.zad.iptv.R.string.vod_rented_short_movies);
            default:
                return getString(sy.zad.iptv.R.string.vod_rented_movies);
        }
    }

}
