/*
 * Callbacks for EPG taps on the channel column, on a programme (with its row and index in that
 * channel's list), or on the now button.
 */
package co.dalnetro.iptv.customViews.epg;

import co.dalnetro.iptv.models.epg.EPGChannel;
import co.dalnetro.iptv.models.epg.EPGEvent;

public interface EPGClickListener {

    void onChannelClick(int position, EPGChannel channel);

    void onEventClick(int channelPosition, int eventPosition, EPGEvent event);

    void onNowClick();
}
