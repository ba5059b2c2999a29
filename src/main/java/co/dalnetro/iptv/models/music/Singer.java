/*
 * Gson model of a singer. It is Serializable so it can go through Java serialization, and its id
 * is a boxed Integer that stays null when the JSON lacks it.
 */
package co.dalnetro.iptv.models.music;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Singer implements Serializable {
    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("image_url")
    public String imageUrl;

    public String getName() {
        return name;
    }
}
