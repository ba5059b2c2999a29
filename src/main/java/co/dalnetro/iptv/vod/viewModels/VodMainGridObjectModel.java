/*
 * A cell whose kind is fixed by the constructor used. One sets names and isTitle for a heading,
 * one sets id and media for a poster, and one sets id and names with isMoreItem true for the tile.
 * There are no setters, and fields a constructor skips keep Java defaults (0, null, false), so
 * callers must check isTitle and isMoreItem before reading media.
 */
package co.dalnetro.iptv.vod.viewModels;

import co.dalnetro.iptv.models.vod.VodMedia;

/**
 * One cell of a VOD grid: a title row, a media poster, or a "more" tile.
 */
public class VodMainGridObjectModel {
    private int id;
    private String name;
    private String arabicName;
    private boolean isTitle;
    private boolean isMoreItem;
    private VodMedia media;

    public VodMainGridObjectModel(String name, String arabicName, boolean isTitle) {
        this.name = name;
        this.arabicName = arabicName;
        this.isTitle = isTitle;
    }

    public VodMainGridObjectModel(int id, VodMedia media) {
        this.id = id;
        this.media = media;
    }

    public VodMainGridObjectModel(int id, String name, String arabicName) {
        this.id = id;
        this.name = name;
        this.arabicName = arabicName;
        this.isMoreItem = true;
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

    public boolean isTitle() {
        return isTitle;
    }

    public boolean isMoreItem() {
        return isMoreItem;
    }

    public VodMedia getMedia() {
        return media;
    }
}
