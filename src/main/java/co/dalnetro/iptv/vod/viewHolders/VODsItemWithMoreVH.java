/*
 * Caches the views of one cell so the binding adapter can switch between the two frames and fill
 * in the poster and title. ButterKnife binds them once in the constructor, and the holder also
 * keeps the RecyclerView it was created for.
 */
package co.dalnetro.iptv.vod.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;

/**
 * A grid cell that shows either a media poster (showMediaFL) or a "more" tile (showMoreFL).
 */
public class VODsItemWithMoreVH extends RecyclerView.ViewHolder {
    @BindView(R.id.showMediaFL)
    public FrameLayout showMediaFL;
    @BindView(R.id.showMoreFL)
    public FrameLayout showMoreFL;
    @BindView(R.id.vodMediaImg)
    public ImageView vodMediaImg;
    @BindView(R.id.vodMediaTitleTV)
    public TextView vodMediaTitleTV;
    RecyclerView recyclerView;

    public VODsItemWithMoreVH(View itemView, RecyclerView recyclerView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.recyclerView = recyclerView;
    }
}
