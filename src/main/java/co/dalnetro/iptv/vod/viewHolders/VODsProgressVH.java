package co.dalnetro.iptv.vod.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The loading row shown at the end of a list while its next page loads.
 */
public class VODsProgressVH extends RecyclerView.ViewHolder {

    /**
     * Binds no views; the inflated layout is shown as is.
     */
    public VODsProgressVH(View itemView) {
        super(itemView);
    }
}
