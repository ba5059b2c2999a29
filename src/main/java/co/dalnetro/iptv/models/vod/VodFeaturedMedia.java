/*
 * Gson model of one featured VOD entry, holding the media and its images in several aspect ratios.
 */
package co.dalnetro.iptv.models.vod;

import co.dalnetro.iptv.models.MainNavItem;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VodFeaturedMedia {
    @Expose
    @SerializedName("media_item")
    public VodMedia mediaItem;
    @Expose
    @SerializedName("images")
    public List<MainNavItem.Image> images;

    public VodMedia getMediaItem() {
        return mediaItem;
    }

    /** The image whose aspect ratio is nearest to the given one. */
    public String getImageUrl(float aspectRatio) {
        // Picking the image is left to MainNavItem.getImageUrl, so featured media and nav items
        // share the same rule.
        return MainNavItem.getImageUrl(images, aspectRatio);
    }
}
