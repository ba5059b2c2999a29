/*
 * Gson model of the VOD screen layout reply, holding the featured media list from featured_media.
 */
package co.dalnetro.iptv.models.vod;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VodUiResponse {
    @Expose
    @SerializedName("featured_media")
    public List<VodFeaturedMedia> featuredMedia;

    public List<VodFeaturedMedia> getFeaturedMedia() {
        return featuredMedia;
    }
}
