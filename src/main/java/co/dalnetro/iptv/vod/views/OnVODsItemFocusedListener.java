/*
 * Callback that receives the media item that gained focus in a list.
 */
package co.dalnetro.iptv.vod.views;

import co.dalnetro.iptv.models.vod.VodMedia;

public interface OnVODsItemFocusedListener {
    void onFocus(VodMedia vodMedia);
}
