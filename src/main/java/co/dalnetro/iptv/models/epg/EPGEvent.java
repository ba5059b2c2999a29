/*
 * Gson model of one programme in the guide, with an id, a title and its start and end times.
 */
package co.dalnetro.iptv.models.epg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EPGEvent {
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("title")
    public String title;
    // start and end in epoch milliseconds
    @Expose
    @SerializedName("start")
    public long start;
    @Expose
    @SerializedName("end")
    public long end;
}
