/*
 * Callback that receives the media item a user clicked in a list.
 */
package co.dalnetro.iptv.vod.views;

import co.dalnetro.iptv.models.vod.VodMedia;

public interface OnVODsItemClickedListener {
    void onClick(VodMedia vodMedia);
}
