/*
 * Holds a title and an inner horizontal RecyclerView for one row of an outer list. The constructor
 * binds the views and sets the layout manager once. bind copies the row's items into a list the
 * holder owns and attaches a new VODsRVAdapter on every call, and recycle detaches it.
 */
package co.dalnetro.iptv.vod.viewHolders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;
import co.dalnetro.iptv.customViews.CenterLayoutManager;
import co.dalnetro.iptv.models.vod.VodMedia;
import co.dalnetro.iptv.vod.adapters.VODsRVAdapter;
import co.dalnetro.iptv.vod.views.OnVODsItemClickedListener;
import co.dalnetro.iptv.vod.views.OnVODsMoreItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One titled horizontal row of media, with an optional "more" tile at its end.
 */
public class VODsGenersVH extends RecyclerView.ViewHolder {
    @BindView(R.id.vodGenerListTitleTV)
    public TextView vodGenerListTitleTV;
    @BindView(R.id.vodGenerListRV)
    RecyclerView vodGenerListRV;
    List<VodMedia> medias;
    OnVODsItemClickedListener itemClickListener;

    public VODsGenersVH(View itemView, OnVODsItemClickedListener itemClickListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.itemClickListener = itemClickListener;
        medias = new ArrayList<>();
        vodGenerListRV.setLayoutManager(new CenterLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void bind(List<VodMedia> items, OnVODsMoreItemClickListener moreItemClickListener, boolean hasMore) {
        medias.clear();
        medias.addAll(items);
        // A new adapter per bind keeps state from the previously bound row from carrying over; the
        // item listener is fixed per holder, the more listener is passed in on each bind.
        VODsRVAdapter adapter = new VODsRVAdapter(itemView.getContext(), medias, itemClickListener, moreItemClickListener);
        vodGenerListRV.setAdapter(adapter);
        adapter.setShowMore(hasMore);
    }

    public void recycle() {
        // Detaching the adapter lets the inner list give up its item views when the outer row is
        // recycled.
        vodGenerListRV.setAdapter(null);
    }
}
