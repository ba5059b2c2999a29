package co.dalnetro.iptv.vod.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * Base adapter of the VOD row lists; a row's id is its position, so stable ids stay valid while
 * the rows are replaced wholesale.
 */
public abstract class InputTrackingRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;

    public InputTrackingRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        // These ids are used only if setHasStableIds(true) is set. They follow positions, not
        // items.
        return position;
    }
}
