package co.dalnetro.iptv.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainNavItem {
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("title")
    public String title;
    // "internal", "web" or "external"
    @Expose
    @SerializedName("type")
    public String type;
    // screen name, URL or locale, depending on the type
    @Expose
    @SerializedName("target")
    public String target;
    @Expose
    @SerializedName("icon_url")
    public String iconUrl;
    @Expose
    @SerializedName("images")
    public List<Image> images;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * The image whose aspect ratio is nearest to the given one; the first image when the ratio is
     * not a number.
     */
    public String getImageUrl(float aspectRatio) {
        return getImageUrl(images, aspectRatio);
    }

    /**
     * images must not be null, and an empty list gives null. Ties keep the earlier image. Example:
     * ratios 1.0 and 1.78 asked for 1.5 pick 1.78.
     */
    public static String getImageUrl(List<Image> images, float aspectRatio) {
        Image best = null;
        for (Image image : images) {
            if (best == null || Math.abs(image.aspectRatio - aspectRatio) < Math.abs(best.aspectRatio - aspectRatio))
                best = image;
        }
        return best == null ? null : best.url;
    }

    public static class Image {
        @Expose
        @SerializedName("url")
        public String url;
        /**
         * Stays 0 when the JSON omits it, so such an image wins for small ratios.
         */
        @Expose
        @SerializedName("aspect_ratio")
        public float aspectRatio;
    }
}
