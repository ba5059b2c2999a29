/*
 * Holds the single title TextView of a heading row in a VOD list, bound by ButterKnife when the
 * holder is created.
 */
package co.dalnetro.iptv.vod.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;

public class VODsListTitleItemVH extends RecyclerView.ViewHolder {
    @BindView(R.id.vodGenerListTitleTV)
    public TextView vodGenerListTitleTV;

    public VODsListTitleItemVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
