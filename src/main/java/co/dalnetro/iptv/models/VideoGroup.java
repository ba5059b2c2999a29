/*
 * Gson model of a folder in the video catalogue; it is Serializable, and its id is read as a
 * string, not a number.
 */
package co.dalnetro.iptv.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoGroup implements Serializable {
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("title")
    public String title;
    // "node" holds more groups, "leaf" holds videos
    @Expose
    @SerializedName("type")
    public String type;
}
