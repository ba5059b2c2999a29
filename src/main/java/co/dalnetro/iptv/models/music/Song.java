/*
 * Gson model of one song with an id, a name and a URL, where getName returns the name as parsed.
 */
package co.dalnetro.iptv.models.music;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Song {
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("url")
    public String url;

    public String getName() {
        return name;
    }
}
