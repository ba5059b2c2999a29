/*
 * Gson model that groups VOD media by year, holding the year and the list of media in it.
 */
package co.dalnetro.iptv.models.vod;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VodYearItem {
    @Expose
    @SerializedName("year")
    public int year;
    @Expose
    @SerializedName("media")
    public List<VodMedia> media;

    public int getYear() {
        return year;
    }

    public List<VodMedia> getMedia() {
        return media;
    }
}
