/*
 * Gson model of a radio station. The id is a boxed Integer, so it stays null when the JSON has no
 * id, where Media's int id would read 0.
 */
package co.dalnetro.iptv.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RadioChannel {
    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("image_url")
    public String imageUrl;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
