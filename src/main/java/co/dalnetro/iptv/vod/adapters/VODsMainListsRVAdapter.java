/*
 * Shows one row per VOD category list. Each row is a VODsGenersVH that receives the category's
 * media, a more listener and the category's hasMore flag. Title text follows the app language.
 * Clicks reach the rest of the app only through EventBus: a media click posts a VodFragmentEvent,
 * and the row's more action posts a VODsGenerEvent with that category and the adapter's current
 * vodType. The constructor passes the context to InputTrackingRecyclerViewAdapter before storing
 * its own fields.
 */
package co.dalnetro.iptv.vod.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.vod.VodMedia;
import co.dalnetro.iptv.utils.Constants;
import co.dalnetro.iptv.vod.events.VODsGenerEvent;
import co.dalnetro.iptv.vod.events.VodFragmentEvent;
import co.dalnetro.iptv.vod.viewHolders.VODsGenersVH;
import co.dalnetro.iptv.vod.viewModels.VodMainListObjectModel;
import co.dalnetro.iptv.vod.views.OnVODsItemClickedListener;
import co.dalnetro.iptv.vod.views.OnVODsMoreItemClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sy.zad.iptv.R;

public class VODsMainListsRVAdapter extends InputTrackingRecyclerViewAdapter {


    List<VodMainListObjectModel> lists;
    private Context context;
    /**
     * Defaults to MOVIES in the constructor, so more events carry a type even if setVodType is
     * never called.
     */
    Constants.VodType vodType;

    private LayoutInflater inflater;
    /**
     * Shared by every row holder this adapter creates, so a media click from any row goes to
     * postMediaEvent.
     */
    OnVODsItemClickedListener itemClickListener = (vodMedia) -> postMediaEvent(vodMedia);


    private static void postMediaEvent(VodMedia media) {
        EventBus.getDefault().post(new VodFragmentEvent(media));
    }

    public VODsMainListsRVAdapter(Context context, List<VodMainListObjectModel> vodMainListObjectModelList) {

        super(context);

        this.lists = vodMainListObjectModelList;
        this.context = context;

        inflater = LayoutInflater.from(context);
        vodType = Constants.VodType.MOVIES;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout and holder type; there is a single view type.
        View view = inflater.inflate(R.layout.row_vod_cats_list, parent, false);

        return new VODsGenersVH(view, itemClickListener);
    }

    public void setVodType(Constants.VodType vodType) {
        this.vodType = vodType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VODsGenersVH viewHolder = (VODsGenersVH) holder;

        // A null entry binds nothing and leaves the holder as it was.
        if (lists.get(position) != null) {

            VodMainListObjectModel item = lists.get(position);

            if (AppManager.getInstance().getSettings().getAppLanguage().equals("ar")) {
                viewHolder.vodGenerListTitleTV.setText(item.getArabicName());
            } else {
                viewHolder.vodGenerListTitleTV.setText(item.getName());
            }

            // Created on each bind, so each listener closes over its own row's item. The vodType
            // inside onMoreItemClicked is the adapter field, read when the click happens, so a
            // later setVodType also affects rows already bound.
            OnVODsMoreItemClickListener moreItemClickListener = new OnVODsMoreItemClickListener() {
                @Override
                public void onMoreItemClicked() {
                    EventBus.getDefault().post(new VODsGenerEvent(item, vodType));

                }

                @Override
                public void onGenerClicked(VodMainListObjectModel vodGener, Constants.VodType vodType) {

                }
            };

            viewHolder.bind(item.getMedias(), moreItemClickListener, item.hasMore());


        }

    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Every holder here is a VODsGenersVH, so the cast holds. recycle runs after the base
        // class has handled the holder.
        VODsGenersVH viewHolder = (VODsGenersVH) holder;
        viewHolder.recycle();
    }


    @Override
    public int getItemCount() {

        // A null list counts as empty.
        if (lists != null) {
            return lists.size();
        }
        return 0;
    }
}
