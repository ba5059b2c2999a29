/*
 * Renders a flat list of VodMainGridObjectModel entries as a grid of section titles, media tiles
 * and more tiles, with no header row, so adapter position equals list index. getItemViewType picks
 * 0 for title entries and 1 for every other entry, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it. Clicks leave the adapter only as EventBus posts. A media
 * tile posts a VodFragmentEvent with its media. A more tile posts a VODsGenerEvent carrying a list
 * model built from the entry, plus the vodType last set through setVodType.
 */
package co.dalnetro.iptv.vod.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.vod.VodMedia;
import co.dalnetro.iptv.utils.Constants;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.vod.events.VODsGenerEvent;
import co.dalnetro.iptv.vod.events.VodFragmentEvent;
import co.dalnetro.iptv.vod.viewHolders.VODsItemWithMoreVH;
import co.dalnetro.iptv.vod.viewHolders.VODsListTitleItemVH;
import co.dalnetro.iptv.vod.viewModels.VodMainGridObjectModel;
import co.dalnetro.iptv.vod.viewModels.VodMainListObjectModel;
import co.dalnetro.iptv.vod.views.OnVODsItemClickedListener;
import co.dalnetro.iptv.vod.views.OnVODsMoreItemClickListener;

import com.bumptech.glide.Glide;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sy.zad.iptv.R;

public class VODsGridGenersRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Stored as passed to the constructor. getItemCount treats null as empty, but getItemViewType
     * and binding index it directly.
     */
    List<VodMainGridObjectModel> vodMainGridList;
    Context context;
    /**
     * Stays null until setVodType is called. It is read when a more tile is clicked, not when the
     * tile is bound.
     */
    Constants.VodType vodType;

    RecyclerView recyclerView;
    /**
     * Default handler for media clicks, which forwards the media straight to postMediaEvent.
     */
    OnVODsItemClickedListener itemClickListener = (vodMedia) -> postMediaEvent(vodMedia);


    /**
     * Reached only through onGenerClicked, which turns a more-tile click into a VODsGenerEvent on
     * the default bus.
     */
    OnVODsMoreItemClickListener moreItemClickListener = new OnVODsMoreItemClickListener() {
        @Override
        public void onMoreItemClicked() {

        }

        @Override
        public void onGenerClicked(VodMainListObjectModel vodGener, Constants.VodType vodType) {

            EventBus.getDefault().post(new VODsGenerEvent(vodGener, vodType));

        }
    };

    private static void postMediaEvent(VodMedia media) {
        EventBus.getDefault().post(new VodFragmentEvent(media));
    }


    public VODsGridGenersRVAdapter(Context context, List<VodMainGridObjectModel> vodMainGridList, RecyclerView recyclerView) {
        this.context = context;
        this.vodMainGridList = vodMainGridList;
        this.recyclerView = recyclerView;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // View type 0 is a title row. Any other value gets the tile layout, which holds both the
        // media frame and the more frame.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate
                    (R.layout.item_vods_list_title, parent, false);
            return new VODsListTitleItemVH(view);
        } else {
            View view = LayoutInflater.from(context).inflate
                    (R.layout.item_vod_media_with_more, parent, false);
            return new VODsItemWithMoreVH(view, recyclerView);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {

            case 0:

                // The title shows the Arabic name only when the app language setting is exactly
                // "ar". Every other language gets the plain name.
                if (AppManager.getInstance().getSettings().getAppLanguage().equals("ar")) {
                    ((VODsListTitleItemVH) holder).vodGenerListTitleTV.setText(vodMainGridList.get(position).getArabicName());
                } else {
                    ((VODsListTitleItemVH) holder).vodGenerListTitleTV.setText(vodMainGridList.get(position).getName());
                }

                break;

            case 1:
                // The position passed here is the list index, since this grid has no header
                // offset.
                Helpers.setGridFocusScale(holder.itemView, recyclerView, position);
                VODsItemWithMoreVH viewHolder = (VODsItemWithMoreVH) holder;

                // A more entry hides the media frame and shows the more frame. The Glide clear
                // cancels any load for the reused image view, so a picture from an earlier media
                // tile does not stay on it.
                if (vodMainGridList.get(position).isMoreItem()) {
                    viewHolder.showMediaFL.setVisibility(View.GONE);
                    viewHolder.showMoreFL.setVisibility(View.VISIBLE);
                    // The click reads the entry at the position captured at bind time.
                    holder.itemView.setOnClickListener(view -> onMoreClicked(position, view));
                    Glide.with(context).clear(viewHolder.vodMediaImg);
                } else {
                    viewHolder.showMediaFL.setVisibility(View.VISIBLE);
                    viewHolder.showMoreFL.setVisibility(View.GONE);
                    // Media entries must carry a non-null media object, since its image URL and
                    // title are read here without checks.
                    Glide.with(context).load(vodMainGridList.get(position).getMedia().getImageUrl()).into(viewHolder.vodMediaImg);
                    viewHolder.vodMediaTitleTV.setText(vodMainGridList.get(position).getMedia().getTitle());

                    holder.itemView.setOnClickListener(view -> onMediaClicked(position, view));
                }
        }
    }

    private void onMoreClicked(int position, View view) {
        Log.d("ssss", "onBindViewHolder: " + position);
        // Builds a list model from the more entry's id and both names, with the flag true and no
        // media list. vodType is read from the field at click time, so it is null unless
        // setVodType ran first.
        moreItemClickListener.onGenerClicked(new VodMainListObjectModel(vodMainGridList.get(position).getId(), vodMainGridList.get(position).getName(), vodMainGridList.get(position).getArabicName(), true, null), vodType);
    }

    private void onMediaClicked(int position, View view) {
        Log.d("ssss", "onBindViewHolder: " + position);
        if (itemClickListener != null) {
            itemClickListener.onClick(vodMainGridList.get(position).getMedia());
        }
    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows, so neither binding nor getItemViewType is asked to read
        // it.
        return vodMainGridList == null ? 0 : vodMainGridList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Only the title flag decides the type: isTitle true gives 0, and anything else, including
        // more entries, gives 1.
        if (vodMainGridList.get(position).isTitle()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Must be called before a more tile is clicked, or the posted event carries a null type.
     */
    public void setVodType(Constants.VodType vodType) {
        this.vodType = vodType;
    }
}
