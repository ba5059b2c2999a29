/*
 * Holds the views of one media tile: poster, title and two status images whose visibility is left
 * to the binding adapter. ButterKnife binds all four once, in the constructor.
 */
package co.dalnetro.iptv.vod.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;

public class VODsItemVH extends RecyclerView.ViewHolder {
    @BindView(R.id.vodMediaImg)
    public ImageView vodMediaImg;
    @BindView(R.id.vodMediaTitleTV)
    public TextView vodMediaTitleTV;
    @BindView(R.id.needToPurchaseMediaIV)
    public ImageView needToPurchaseMediaIV;
    @BindView(R.id.purchasedMediaIV)
    public ImageView purchasedMediaIV;

    public VODsItemVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
