package co.dalnetro.iptv.models.vod;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VodFeaturedMedia {
    @Expose
    @SerializedName("media_item")
    public VodMedia mediaItem;
    @Expose
    @SerializedName("images")
    public List<Image> images;

    public VodMedia getMediaItem() {
        return mediaItem;
    }

    /**
     * The image whose aspect ratio is nearest to the given one; the first image when the ratio is
     * not a number.
     */
    public String getImageUrl(float aspectRatio) {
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
        @Expose
        @SerializedName("aspect_ratio")
        public float aspectRatio;
    }
}
