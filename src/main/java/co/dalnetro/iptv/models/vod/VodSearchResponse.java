/*
 * Gson model of VOD search results split by kind: movies, series, programs, plays, arabic movies,
 * arabic series and short movies, each a VodMedia list under its own key. A category the JSON
 * leaves out stays null rather than empty, so callers must check before iterating.
 */
package co.dalnetro.iptv.models.vod;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VodSearchResponse {
    @Expose
    @SerializedName("movies")
    public List<VodMedia> movies;
    @Expose
    @SerializedName("series")
    public List<VodMedia> series;
    @Expose
    @SerializedName("programs")
    public List<VodMedia> programs;
    @Expose
    @SerializedName("plays")
    public List<VodMedia> plays;
    /**
     * These keys use underscores, while VodMedia.type names the same kinds with hyphens.
     */
    @Expose
    @SerializedName("arabic_movies")
    public List<VodMedia> arabicMovies;
    @Expose
    @SerializedName("arabic_series")
    public List<VodMedia> arabicSeries;
    @Expose
    @SerializedName("short_movies")
    public List<VodMedia> shortMovies;

    public List<VodMedia> getMovies() {
        return movies;
    }

    public List<VodMedia> getSeries() {
        return series;
    }

    public List<VodMedia> getPrograms() {
        return programs;
    }

    public List<VodMedia> getPlays() {
        return plays;
    }

    public List<VodMedia> getArabicMovies() {
        return arabicMovies;
    }

    public List<VodMedia> getArabicSeries() {
        return arabicSeries;
    }

    public List<VodMedia> getShortMovies() {
        return shortMovies;
    }
}
