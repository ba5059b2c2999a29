/*
 * Gson model of the VOD home lists: rented, latest, most viewed and recently added media, plus the
 * geners groups, each read from its own JSON key.
 */
package co.dalnetro.iptv.models.vod;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VodListsResponse {
    @Expose
    @SerializedName("rented")
    public List<VodMedia> rented;
    @Expose
    @SerializedName("latest")
    public List<VodMedia> latest;
    @Expose
    @SerializedName("most_viewed")
    public List<VodMedia> mostViewed;
    @Expose
    @SerializedName("recently_added")
    public List<VodMedia> recentlyAdded;
    /**
     * The JSON key is spelled geners, so the SerializedName must match that spelling exactly.
     */
    @Expose
    @SerializedName("geners")
    public List<VodGenerItem> geners;

    public List<VodMedia> getRented() {
        return rented;
    }

    public List<VodMedia> getLatest() {
        return latest;
    }

    public List<VodMedia> getMostViewed() {
        return mostViewed;
    }

    public List<VodMedia> getRecentlyAdded() {
        return recentlyAdded;
    }

    public List<VodGenerItem> getGeners() {
        return geners;
    }
}
