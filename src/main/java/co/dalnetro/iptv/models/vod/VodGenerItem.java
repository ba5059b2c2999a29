/*
 * Gson model of one group in the geners list: an id, a name, a second name read from ar_name, and
 * the media it holds. The getters return the fields as parsed.
 */
package co.dalnetro.iptv.models.vod;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VodGenerItem {
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("ar_name")
    public String arName;
    @Expose
    @SerializedName("media")
    public List<VodMedia> media;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArName() {
        return arName;
    }

    public List<VodMedia> getMedia() {
        return media;
    }
}
