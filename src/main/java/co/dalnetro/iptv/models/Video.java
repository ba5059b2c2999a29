/*
 * Gson model of a video-on-demand item, adding description, trailer link, whole-number price and
 * purchase flag to the Media fields.
 */
package co.dalnetro.iptv.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Video extends Media {
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("trailer_url")
    public String trailerUrl;
    @Expose
    @SerializedName("price")
    public int price;
    @Expose
    @SerializedName("purchased")
    public boolean purchased;

    public String getDescription() {
        return description;
    }
}
