/*
 * Shows a paged, scrollable grid of VOD media for one list model and year, both read from the
 * launching intent. onCreate reads the intent, builds the grid and asks VODsMorePresenter for page
 * 1. The presenter reports back through showLoading, hideLoading and onMediaLoaded, and
 * onMediaLoaded appends the results and clears isLoading. The scroll listener asks for a later
 * page only while isLoading and isLastPage are both false, so one request is in flight at a time.
 * Tapping an item opens VODsMediaItemActivity with the media as JSON, and the search icon opens
 * VODsSearchActivity.
 */
package co.dalnetro.iptv.vod.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;
import co.dalnetro.iptv.app.AppActivity;
import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.vod.ServerResponse;
import co.dalnetro.iptv.models.vod.VodMedia;
import co.dalnetro.iptv.utils.Constants;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.vod.adapters.VODsRVAdapter;
import co.dalnetro.iptv.vod.presenters.VODsMorePresenter;
import co.dalnetro.iptv.vod.viewModels.VodMainListObjectModel;
import co.dalnetro.iptv.vod.views.OnVODsItemClickedListener;
import co.dalnetro.iptv.vod.views.VODsMoreView;

import java.util.ArrayList;
import java.util.List;

public class VODsMoreActivity extends AppActivity implements VODsMoreView {

    /**
     * Item width in dp that computeSpanCount divides the list width by: 110 + 26 = 136.
     */
    private static int itemWidth = 110+26;

    @BindView(R.id.loading)
    LinearLayout loading;
    @BindView(R.id.vodMoreListTitleTV)
    TextView vodMoreListTitleTV;
    @BindView(R.id.vodMoreListsRV)
    RecyclerView vodMoreListsRV;
    @BindView(R.id.vodSearchIV)
    ImageView vodSearchIV;
    
    List<VodMedia> mediaList;
    GridLayoutManager layoutManager;
    VODsRVAdapter adapter;
    /**
     * A page with fewer results than this marks the end of the list in onMediaLoaded.
     */
    final int pageSize = 30;
    boolean isLastPage = false;
    /**
     * Set whenever a request goes out and cleared in onMediaLoaded; while it is true the scroll
     * listener requests nothing.
     */
    boolean isLoading = false;
    int page = 1;
    VodMainListObjectModel listModel;
    int year;
    VODsMorePresenter presenter;
    Constants.VodType vodType;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int totalItemCount = layoutManager.getItemCount();
            int lastItem = layoutManager.findLastVisibleItemPosition();

            // load the next page when the last visible item is within 8 of the end
            if (!isLoading && !isLastPage ) {
                // Example: with 30 items loaded and last visible position 22, 30 <= 22 + 8 holds,
                // so page 2 is requested.
                if ((totalItemCount <= ((lastItem + 8)))) {
                    // The flag is raised here, before the request, so further scroll events during
                    // the same fling do not request the page again.
                    adapter.setLoading(true);
                    isLoading = true;
                    page++;
                    loadPage(page, true);
                }
            }
        }
    };

    OnVODsItemClickedListener itemClickListener = media -> openMediaItem(media);

    private void openMediaItem(VodMedia media){
        Intent intent = new Intent(VODsMoreActivity.this, VODsMediaItemActivity.class);
        // The media reaches the next screen as a JSON string under the key vod_media_item.
        intent.putExtra("vod_media_item", media.toJson());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(sy.zad.iptv.R.layout.activity_vods_more);
        // Binding has to follow setContentView so that the annotated views exist to be bound.
        ButterKnife.bind(this);
        presenter = new VODsMorePresenter(this);

        vodType = Constants.VodType.fromIntent(getIntent());
        listModel = VodMainListObjectModel.fromJson(getIntent().getStringExtra("gener"));
        year = getIntent().getIntExtra("year", 2018);
        // Without a list model there is no id or title to load, so the screen closes before any
        // view setup or request.
        if (listModel == null){
            finish();
            return;
        }
        updateTitle();
        setupRecyclerView();

        page = 1;
        loadPage(page, false);

        Helpers.setScaleOnFocus(vodSearchIV);
        vodSearchIV.setOnClickListener(this::openSearch);
    }

    private void openSearch(View v){
        Intent intent = new Intent(this, VODsSearchActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // The immersive flags are set again on every resume because user interaction can clear
        // them.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
        super.onResume();
    }

    void updateTitle(){
        StringBuilder title = new StringBuilder();
        // An Arabic app language picks the Arabic name; the title then gets a single backslash
        // between spaces, followed by the year.
        if (AppManager.getInstance().getSettings().getAppLanguage().equals("ar")){
            title.append(listModel.getArabicName());
        } else {
            title.append(listModel.getName());
        }
        title.append(" \\ ").append(year);
        vodMoreListTitleTV.setText(title.toString());
    }

    void setupRecyclerView(){
        mediaList = new ArrayList<>();
        adapter = new VODsRVAdapter(this, mediaList, itemClickListener);
        layoutManager = new GridLayoutManager(this, 2);
        vodMoreListsRV.setLayoutManager(layoutManager);
        vodMoreListsRV.setAdapter(adapter);
        vodMoreListsRV.addOnScrollListener(scrollListener);
        // This listener fires on every layout pass, so the column count follows the list's real
        // width, which is still zero before the first layout.
        vodMoreListsRV.getViewTreeObserver().addOnGlobalLayoutListener(this::updateSpanCount);
    }

    private void updateSpanCount(){
        final int spanCount = computeSpanCount();
        // A zero width, or one narrower than a single item, gives 0 columns and keeps the previous
        // count.
        if (spanCount > 0){
            layoutManager.setSpanCount(spanCount);
            // items of view type 1 take the whole row
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter.getItemViewType(position) == 1)
                        return spanCount;
                    return 1;
                }
            });
        }
    }

    private int computeSpanCount(){
        // Example: a width of 1000 px with a converted item width of 272 px gives 3 columns.
        return (int)Math.floor(vodMoreListsRV.getWidth() / Helpers.dpToPx(itemWidth, this));
    }

    private void loadPage(int page, boolean isLoadMore){
        isLoading = true;
        // The list id and year go with every page so that all pages share the same filter; page
        // numbers start at 1 from onCreate.
        presenter.loadMedia(page, pageSize, vodType, listModel.getId(), year, isLoadMore);
    }

    @Override
    public void showLoading() {
        vodMoreListsRV.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        vodMoreListsRV.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onMediaLoaded(ServerResponse<List<VodMedia>> response, boolean isLoadMore) {
        // The flags are cleared first, so that the next scroll can ask for more even when this
        // page adds nothing.
        adapter.setLoading(false);
        isLoading = false;
        List<VodMedia> list = response.getData();
        // Example: 30 results leave paging open, while 12 results or a null list stop further
        // requests.
        if (list == null || list.size() < pageSize)
            isLastPage = true;
        if (mediaList == null){
            mediaList = new ArrayList<>();
        }
        if (list != null)
            mediaList.addAll(list);
        // The whole grid is refreshed, not just the appended range.
        adapter.notifyDataSetChanged();
    }


}
