/*
 * Gson model of one VOD title with its type, year, price, rent state and seasons, plus toJson to
 * write it back out.
 */
package co.dalnetro.iptv.models.vod;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VodMedia {
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("image_url")
    public String imageUrl;
    @Expose
    @SerializedName("url")
    public String url;
    // movies, series, programs, arabic-movies, arabic-series, plays or short-movies
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("year")
    public int year;
    @Expose
    @SerializedName("price")
    public int price;
    // end date of the user's rent; null or empty when not rented
    @Expose
    @SerializedName("purchase")
    public String purchase;
    /**
     * Stays null when the key is missing from the JSON, rather than becoming an empty list.
     */
    @Expose
    @SerializedName("seasons")
    public List<VodSeason> seasons;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPurchase() {
        return purchase;
    }

    public String toJson() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }
}
