/*
 * Shows a list of season titles as checkable rows, where the row whose position equals
 * selectedPosition is checked; the first row starts out checked. A click on a different row moves
 * the selection, tells the OnSeasonSelectedListener which VodSeason was chosen and redraws every
 * row so the check mark follows. A click on the row that is already selected does nothing.
 * getSelectedPosition lets the caller read the current choice.
 */
package co.dalnetro.iptv.vod.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.dalnetro.iptv.models.vod.VodSeason;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.vod.viewHolders.VODsSeasonItemVH;
import co.dalnetro.iptv.vod.views.OnSeasonSelectedListener;

import java.util.List;

import sy.zad.iptv.R;

public class VODsSeasonsRVAdapter extends RecyclerView.Adapter {


    Context context;
    LayoutInflater inflater;
    List<VodSeason> seasons;


    OnSeasonSelectedListener seasonListener;

    RecyclerView recyclerView;

    /**
     * Index into seasons of the checked row. The first season starts selected, but the listener is
     * not told about it.
     */
    int selectedPosition = 0;

    public VODsSeasonsRVAdapter(Context context, List<VodSeason> seasons,
                                OnSeasonSelectedListener seasonListener,RecyclerView recyclerView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.seasons = seasons;
        this.seasonListener = seasonListener;
        this.recyclerView=recyclerView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_vod_season_title, parent, false);
        return new VODsSeasonItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VODsSeasonItemVH viewHolder = (VODsSeasonItemVH) holder;

        // Every bind recomputes the check state from selectedPosition, which is why one redraw is
        // enough to move the mark.
        viewHolder.vodSeasonTitleTV.setChecked(selectedPosition == position);

        // The holder is captured rather than the position, so the click reads the row's current
        // adapter position.
        viewHolder.itemView.setOnClickListener(view -> onSeasonClicked(viewHolder, view));
        Helpers.scrollOnFocus(viewHolder.itemView, recyclerView, position);
        viewHolder.vodSeasonTitleTV.setText(seasons.get(position).getName());
    }

    private void onSeasonClicked(VODsSeasonItemVH viewHolder, View view) {
        // Between a redraw request and the next layout the row has no position: the click is
        // ignored.
        if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        // The old index is kept to detect a repeated click. For example, with season 0 selected,
        // clicking row 2 sets selectedPosition to 2, reports seasons.get(2) and redraws. Clicking
        // row 0 again returns below without any callback.
        int currPosition = selectedPosition;

        selectedPosition = viewHolder.getAdapterPosition();
        Log.d("setOnClickListener","onBindViewHolder: "+selectedPosition);

        if (currPosition == selectedPosition){
            return;
        }
        Log.d("setOnClickListener","onBindViewHolder: "+viewHolder.getAdapterPosition());
        seasonListener.seasonSelected(seasons.get(viewHolder.getAdapterPosition()));
        // Redraws all rows, so the old row unchecks and the new one checks.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return seasons != null ? seasons.size() : 0;
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }
}
