/*
 * Unlike a RecyclerView holder, this wraps views the caller has already inflated and keeps them
 * for the life of the page. The constructor attaches one VODsRVAdapter over the owned medias list.
 * Item clicks post a VodFragmentEvent on the default EventBus, and the more tile posts a
 * VODsGenerEvent. Helpers ties the start and end indicators to the list's scrolling. bind stores
 * the model and type that the more event later reads, and clear empties the row and hides it.
 */
package co.dalnetro.iptv.vod.viewHolders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.customViews.CenterLayoutManager;
import co.dalnetro.iptv.models.vod.VodMedia;
import co.dalnetro.iptv.utils.Constants;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.vod.adapters.VODsRVAdapter;
import co.dalnetro.iptv.vod.events.VODsGenerEvent;
import co.dalnetro.iptv.vod.events.VodFragmentEvent;
import co.dalnetro.iptv.vod.viewModels.VodMainListObjectModel;
import co.dalnetro.iptv.vod.views.OnVODsMoreItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One fixed row of the VOD page (root, title, list and its two scroll indicators), filled with
 * whichever row model the selected tab gives it.
 */
public class VODsNewGenersVH {
    LinearLayout rootView;
    TextView titleTV;
    RecyclerView listRV;
    List<VodMedia> medias;
    VODsRVAdapter adapter;
    VodMainListObjectModel model;
    Constants.VodType vodType;

    OnVODsMoreItemClickListener moreItemClickListener = new OnVODsMoreItemClickListener() {
        @Override
        public void onMoreItemClicked() {
            // Reads model and vodType at click time, so it carries whatever the last bind stored;
            // before any bind both are null.
            EventBus.getDefault().post(new VODsGenerEvent(model, vodType));
        }

        @Override
        public void onGenerClicked(VodMainListObjectModel vodGener, Constants.VodType vodType) {

        }
    };

    public VODsNewGenersVH(LinearLayout rootView, TextView titleTV, RecyclerView listRV,
                           ImageView toStartIndicator, ImageView toEndIndicator) {
        this.rootView = rootView;
        this.titleTV = titleTV;
        this.listRV = listRV;
        medias = new ArrayList<>();
        CenterLayoutManager layoutManager = new CenterLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        listRV.setLayoutManager(layoutManager);
        adapter = new VODsRVAdapter(rootView.getContext(), medias,
                media -> EventBus.getDefault().post(new VodFragmentEvent(media)), moreItemClickListener);
        listRV.setAdapter(adapter);
        Helpers.addScrollVisibilityListener(rootView, listRV, layoutManager, toStartIndicator, toEndIndicator, medias, false);
    }

    public void bind(VodMainListObjectModel model, Constants.VodType vodType, List<VodMedia> items) {
        this.model = model;
        this.vodType = vodType;
        // Any language setting other than exactly "ar" shows the default name.
        if (AppManager.getInstance().getSettings().getAppLanguage().equals("ar"))
            titleTV.setText(model.getArabicName());
        else
            titleTV.setText(model.getName());
        medias.clear();
        // Refills the same list the adapter and the scroll helper already hold, so neither is
        // rebuilt.
        medias.addAll(items);
        adapter.setShowMore(model.hasMore());
        rootView.setVisibility(View.VISIBLE);
    }

    public void clear() {
        medias.clear();
        // Notified here so the adapter drops the old items at once.
        adapter.notifyDataSetChanged();
        rootView.setVisibility(View.GONE);
    }
}
