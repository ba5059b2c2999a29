/*
 * Turns a channel-to-events map into indexed lists for EPG: channels and events share indices, so
 * row i of one matches row i of the other. Row order is the map's key iteration order, so an
 * ordered map is needed for a stable guide.
 */
package co.dalnetro.iptv.customViews.epg;

import co.dalnetro.iptv.models.epg.EPGChannel;
import co.dalnetro.iptv.models.epg.EPGEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The guide's rows: channels in the map's order, each with its events.
 */
public class EPGDataImpl {
    private final List<EPGChannel> channels;
    private final List<List<EPGEvent>> events = new ArrayList<>();

    public EPGDataImpl(Map<EPGChannel, List<EPGEvent>> data) {
        // Only the key set is copied, so later changes to the map's keys add or remove no rows.
        channels = new ArrayList<>(data.keySet());
        for (EPGChannel channel : channels) {
            List<EPGEvent> channelEvents = data.get(channel);
            // A channel mapped to null gets an empty list, so EPG can iterate every row without a
            // null check.
            events.add(channelEvents != null ? channelEvents : Collections.<EPGEvent>emptyList());
        }
    }

    public EPGChannel getChannel(int position) {
        return channels.get(position);
    }

    public List<EPGEvent> getEvents(int channelPosition) {
        return events.get(channelPosition);
    }

    public int getChannelCount() {
        return channels.size();
    }
}
