/*
 * Callbacks for a list's trailing more tile, and for choosing a genre row together with its
 * VodType.
 */
package co.dalnetro.iptv.vod.views;

import co.dalnetro.iptv.utils.Constants;
import co.dalnetro.iptv.vod.viewModels.VodMainListObjectModel;

public interface OnVODsMoreItemClickListener {
    void onMoreItemClicked();

    void onGenerClicked(VodMainListObjectModel vodGener, Constants.VodType vodType);
}
