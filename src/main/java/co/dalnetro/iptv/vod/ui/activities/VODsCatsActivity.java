/*
 * Screen listing one genre's media grouped into rows by year, for the VodType and genre model
 * passed in the intent. It needs the VodType extra: without it the activity finishes before
 * loading anything. After onCreate asks VODsCatsPresenter for the year groups, the presenter
 * answers through showYearItems, which rebuilds the rows and attaches the adapter. A year row's
 * "more" event opens VODsMoreActivity with the genre and that year, and a chosen media item opens
 * its detail screen.
 */
package co.dalnetro.iptv.vod.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import co.dalnetro.iptv.vod.adapters.VODsMainListsRVAdapter;
import co.dalnetro.iptv.vod.events.VODsGenerEvent;
import co.dalnetro.iptv.vod.events.VodFragmentEvent;
import co.dalnetro.iptv.vod.presenters.VODsCatsPresenter;
import co.dalnetro.iptv.vod.viewModels.VodMainListObjectModel;
import co.dalnetro.iptv.vod.views.VODsCatsView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class VODsCatsActivity extends AppActivity implements VODsCatsView {
    @BindView(R.id.vodGenerTitleTV)
    TextView vodGenerTitleTV;
    @BindView(R.id.vodSearchIV)
    ImageView vodSearchIV;
    @BindView(R.id.vodGenersHeaderRL)
    RelativeLayout vodGenersHeaderRL;
    @BindView(R.id.vodGenersListsRV)
    RecyclerView vodGenersListsRV;
    @BindView(R.id.loading)
    LinearLayout loading;
    VODsCatsPresenter presenter;
    List<VodMainListObjectModel> genreItems;
    VODsMainListsRVAdapter adapter;
    VodMainListObjectModel genreItem;
    LinearLayoutManager layoutManager;
    Constants.VodType vodType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vods_cats);
        ButterKnife.bind(this);
        presenter = new VODsCatsPresenter(this);
        // Checked before anything reads the intent, so fromIntent below always finds its key.
        if (!getIntent().getExtras().containsKey(Constants.VodType.class.getName())) {
            finish();
            return;
        }
        vodType = Constants.VodType.fromIntent(getIntent());
        genreItem = VodMainListObjectModel.fromJson(getIntent().getStringExtra("vodModelItem"));
        genreItems = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        vodGenersListsRV.setLayoutManager(layoutManager);
        adapter = new VODsMainListsRVAdapter(this, genreItems);
        adapter.setVodType(vodType);
        // The load starts before the adapter is attached to the RecyclerView; the adapter is
        // attached in showYearItems once data arrives.
        presenter.loadYearItems(vodType, genreItem.getId());
        // The header uses the genre's Arabic name only when the app language setting is exactly
        // "ar".
        if (AppManager.getInstance().getSettings().getAppLanguage().equals("ar")) {
            vodGenerTitleTV.setText(genreItem.getArabicName());
        } else {
            vodGenerTitleTV.setText(genreItem.getName());
        }
        Helpers.setScaleOnFocus(vodSearchIV);
        vodSearchIV.setOnClickListener(this::openSearch);
    }

    private void openSearch(View view) {
        startActivity(new Intent(VODsCatsActivity.this, VODsSearchActivity.class));
    }

    @Override
    protected void onResume() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        super.onResume();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While focus is inside the list, every key event is also passed to the list's onKeyUp
        // before normal dispatch.
        if (vodGenersListsRV.findFocus() != null) {
            vodGenersListsRV.onKeyUp(event.getKeyCode(), event);
        }
        return super.dispatchKeyEvent(event);
    }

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
    public void showYearItems(List<VodYearItem> yearItems) {
        List<VodMainListObjectModel> items = new ArrayList<>();
        if (genreItems == null)
            genreItems = new ArrayList<>();
        // genreItems is the list the adapter holds, so it is cleared and refilled in place.
        genreItems.clear();
        for (VodYearItem yearItem : yearItems) {
            if (yearItem.getMedia() == null || yearItem.getMedia().isEmpty())
                continue;
            VodMainListObjectModel listObjectModel = new VodMainListObjectModel(yearItem.getYear(),
                    yearItem.getYear() + "", yearItem.getYear() + "", yearItem.getMedia().size() >= 10, yearItem.getMedia());
            items.add(listObjectModel);
        }
        genreItems.addAll(items);
        vodGenersListsRV.setAdapter(adapter);
        adapter.setVodType(vodType);
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void handleVODsGenerMoreEvent(VODsGenerEvent vodsGenerEvent) {
                Intent intent = new Intent(VODsCatsActivity.this, VODsMoreActivity.class);
                vodsGenerEvent.getType().addToIntent(intent);
                intent.putExtra("gener", genreItem.toJson());
                // The clicked row's id is the year set in showYearItems, so this passes the year
                // together with the genre JSON.
                intent.putExtra("year", vodsGenerEvent.getModel().getId());
                startActivity(intent);
    }

    @Subscribe
    public void handleVODFragmentEvent(VodFragmentEvent vodFragmentEvent) {
        Intent intent = new Intent(VODsCatsActivity.this, VODsMediaItemActivity.class);
        intent.putExtra("vod_media_item", vodFragmentEvent.getMediaItem().toJson());
        startActivity(intent);
    }
}
