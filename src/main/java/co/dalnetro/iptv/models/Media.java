/*
 * Gson-mapped base for playable items: JSON keys come from @SerializedName, and @Expose marks the
 * fields read when Gson excludes unannotated ones. Java serialization of a Media needs every
 * field's type serializable, which is why the nested Category implements Serializable too.
 */
package co.dalnetro.iptv.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Media implements Serializable {
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("image_url")
    public String imageUrl;
    @Expose
    @SerializedName("category")
    public Category category;
    /**
     * Flag from the JSON's is_vod key, false when the key is absent.
     */
    @Expose
    @SerializedName("is_vod")
    public boolean isVod;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static class Category implements Serializable {
        @Expose
        @SerializedName("name")
        public String name;

        public String getName() {
            return name;
        }
    }
}
