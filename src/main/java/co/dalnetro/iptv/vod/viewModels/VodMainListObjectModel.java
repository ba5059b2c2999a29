/*
 * Row data that Gson maps from the server's JSON keys and that toJson writes back out, so a row
 * can travel between screens as a string. Only @Expose fields are serialized, and all five fields
 * carry it; fromJson delegates to Helpers.fromJson. The fields are public, and the getters return
 * them as held, including the medias list.
 */
package co.dalnetro.iptv.vod.viewModels;

import co.dalnetro.iptv.models.vod.VodMedia;
import co.dalnetro.iptv.utils.Helpers;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One horizontal VOD row: its id (genre, year or a fixed row id), titles, items and whether it
 * offers "more".
 */
public class VodMainListObjectModel {
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("arabic_name")
    public String arabicName;
    @Expose
    @SerializedName("has_more")
    public boolean hasMore;
    @Expose
    @SerializedName("medias")
    public List<VodMedia> medias;

    public VodMainListObjectModel(int id, String name, String arabicName, boolean hasMore, List<VodMedia> medias) {
        this.id = id;
        this.name = name;
        this.arabicName = arabicName;
        this.hasMore = hasMore;
        this.medias = medias;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArabicName() {
        return arabicName;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public List<VodMedia> getMedias() {
        return medias;
    }

    public String toJson() {
        // A new Gson is built on every call; keys follow SerializedName, so arabicName is written
        // as "arabic_name".
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }

    public static VodMainListObjectModel fromJson(String json) {
        return Helpers.fromJson(json, VodMainListObjectModel.class);
    }
}
