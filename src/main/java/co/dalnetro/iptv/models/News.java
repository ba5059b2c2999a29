/*
 * Gson model of one news item; the date stays the raw string from the JSON.
 */
package co.dalnetro.iptv.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class News {
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("date")
    public String date;
}
