package co.dalnetro.iptv.vod.events;

import co.dalnetro.iptv.models.vod.VodMedia;

/**
 * Posted when a media item in a VOD row is clicked; the screen showing the row opens the item.
 */
public class VodFragmentEvent {
    private final VodMedia mediaItem;

    /**
     * The clicked item itself is kept, not a copy.
     */
    public VodFragmentEvent(VodMedia mediaItem) {
        this.mediaItem = mediaItem;
    }

    public VodMedia getMediaItem() {
        return mediaItem;
    }
}
