/*
 * Holds the one checkable title view of a season entry, bound by ButterKnife in the constructor.
 */
package co.dalnetro.iptv.vod.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;

public class VODsSeasonItemVH extends RecyclerView.ViewHolder {
    @BindView(R.id.vodSeasonTitleTV)
    public CheckedTextView vodSeasonTitleTV;

    public VODsSeasonItemVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
