/*
 * Shows one genre of one content type as a grid grouped by year. The type and the genre arrive in
 * the launching intent, the presenter loads that genre's years, and showYearItems turns them into
 * year title rows, tiles and "more" tiles. The span count, measured from the screen width, sets
 * the grid columns and caps the number of tiles per year. EventBus events open the media detail
 * screen for a tile, or the full list for this genre and year for a "more" tile.
 */
package co.dalnetro.iptv.vod.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;
import co.dalnetro.iptv.app.AppActivity;
import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.vod.VodYearItem;
import co.dalnetro.iptv.utils.Constants;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.vod.adapters.MyGridLayoutManager;
import co.dalnetro.iptv.vod.adapters.VODsGridGenersRVAdapter;
import co.dalnetro.iptv.vod.events.VODsGenerEvent;
import co.dalnetro.iptv.vod.events.VodFragmentEvent;
import co.dalnetro.iptv.vod.presenters.VODsCatsPresenter;
import co.dalnetro.iptv.vod.viewModels.VodMainGridObjectModel;
import co.dalnetro.iptv.vod.viewModels.VodMainListObjectModel;
import co.dalnetro.iptv.vod.views.VODsCatsView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;

public class VODsGridCatsActivity extends AppActivity implements VODsCatsView{
    /**
     * Shared by every instance of this class. The starting 2 only serves the layout manager's
     * constructor until the measured count replaces it.
     */
    private static AtomicInteger spanCount = new AtomicInteger(2);
    VODsCatsPresenter presenter;
    @BindView(R.id.vodGenersListsRV)
    RecyclerView vodGenersListsRV;
    List<VodMainGridObjectModel> items;
    VODsGridGenersRVAdapter adapter;
    MyGridLayoutManager layoutManager;
    DisplayMetrics metrics;
    @BindView(R.id.vodGenersHeaderRL)
    RelativeLayout vodGenersHeaderRL;
    Constants.VodType vodType;
    VodMainListObjectModel genreModel;
    @BindView(R.id.vodSearchIV)
    ImageView vodSearchIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(sy.zad.iptv.R.layout.activity_vods_cats);
        ButterKnife.bind(this);
        presenter=new VODsCatsPresenter(this);
        metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Without the type extra, the screen closes before any list setup or loading.
        if (!getIntent().getExtras().containsKey(Constants.VodType.class.getName())){
            finish();
            return;
        }
        vodType= Constants.VodType.fromIntent(getIntent());
        // The genre arrives as JSON under "vodModelItem", the key that VODsGridActivity writes.
        genreModel =VodMainListObjectModel.fromJson(getIntent().getStringExtra("vodModelItem"));
        items=new ArrayList<>();
        layoutManager=new MyGridLayoutManager(this,spanCount.get());
        // The adapter holds the items list itself, so showYearItems refills that list in place.
        adapter= new VODsGridGenersRVAdapter(this, items,vodGenersListsRV);
        adapter.setVodType(vodType);
        vodGenersListsRV.setLayoutManager(layoutManager);
        // Same rule as the main grid: the floor of the width divided by the pixel size of 136 dp,
        // with 0 falling back to one column.
        spanCount.set(calculateSpanCount());
        layoutManager.setSpanCount(spanCount.get()!=0?spanCount.get():1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 0 takes the whole row
                if (position<adapter.getItemCount()&&
                        (adapter.getItemViewType(position)== 0))
                    return spanCount.get()!=0?spanCount.get():1;
                else
                    return 1;
            }
        });
        presenter.loadYearItems(vodType, genreModel.getId());
        // An app language of "ar" shows the genre's Arabic name; any other language shows its
        // default name.
        if (AppManager.getInstance().getSettings().getAppLanguage().equals("ar")){
            vodGenerTitleTV.setText(genreModel.getArabicName());
        }else
            vodGenerTitleTV.setText(genreModel.getName());
        Helpers.setScaleOnFocus(vodSearchIV);
        vodSearchIV.setOnClickListener(this::openSearch);
    }

    private void openSearch(View view) {
        startActivity(new Intent(this, VODsSearchActivity.class));
    }

    @BindView(R.id.vodGenerTitleTV)
    TextView vodGenerTitleTV;
    @Override
    protected void onResume() {
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        super.onResume();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While focus is inside the grid, each key event is also passed to the list's onKeyUp
        // before normal dispatch continues.
        if (vodGenersListsRV.findFocus()!=null)
            vodGenersListsRV.onKeyUp(event.getKeyCode(), event);

        return super.dispatchKeyEvent(event);
    }

    @BindView(R.id.loading)
    LinearLayout loading;
    @Override
    public void showLoading() {
        vodGenersListsRV.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        vodGenersListsRV.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showYearItems(List<VodYearItem> items) {

        List<VodMainGridObjectModel> list = new ArrayList<>();
        if (this.items ==null)
            this.items = new ArrayList<>();
        this.items.clear();
        //show generes
        if (items!=null&&!items.isEmpty()){
            for (VodYearItem item:items){
                if (item.getMedia()!=null&&!item.getMedia().isEmpty()){
                    list.add(new VodMainGridObjectModel(item.getYear()+"",item.getYear()+"",true));
                    int limit=Math.min(item.getMedia().size(), spanCount.get());
                    boolean hasMore=false;
                    // A year whose media fills a row shows span minus one tiles plus a "more"
                    // tile. For example, a span of 7 with 12 items gives 6 tiles and a "more"
                    // tile.
                    if (limit==spanCount.get()){
                        limit=limit-1;
                        hasMore=true;
                    }
                    Log.d("sss", "updateListData: "+limit+" span="+spanCount.get());
                    for (int i=0;i<limit;i++){
                        list.add(new VodMainGridObjectModel(item.getYear(),item.getMedia().get(i)));
                    }
                    if (hasMore)
                        list.add(new VodMainGridObjectModel(item.getYear(),item.getYear()+"" ,item.getYear()+""));
                }

            }
        }
        this.items.addAll(list);
        // The adapter is attached here, once data has arrived, rather than in onCreate. The full
        // refresh then redraws every row.
        vodGenersListsRV.setAdapter(adapter);
        adapter.setVodType(vodType);
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void handleVODsGenerMoreEvent(VODsGenerEvent event){
        // Opens the full list for this genre and the year from the tapped "more" tile, passing on
        // the content type and the genre as JSON.
        Intent intent=new Intent(this, VODsMoreActivity.class);
        event.getType().addToIntent(intent);
        intent.putExtra("gener", genreModel.toJson());
        intent.putExtra("year", event.getModel().getId());
        startActivity(intent);
    }
    @Subscribe
    public void handleVODFragmentEvent(VodFragmentEvent event){
        Intent intent=new Intent(this, VODsMediaItemActivity.class);
        intent.putExtra("vod_media_item", event.getMediaItem().toJson());
        startActivity(intent);
    }
    private int calculateSpanCount(){
        return (int) Math.floor(metrics.widthPixels / Helpers.dpToPixels(this, 136));
    }
}
