/*
 * Adds a logo and a favourites position to Media; sorting orders channels by that position,
 * ascending.
 */
package co.dalnetro.iptv.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Channel extends Media implements Comparable<Channel> {
    @Expose
    @SerializedName("logo")
    public String logo;
    // position in the favourites list, copied from the stored FavChannel
    public int favOrder;

    public void setFavOrder(int favOrder) {
        this.favOrder = favOrder;
    }

    @Override
    public int compareTo(Channel channel) {
        // Integer.compare gives the order without the overflow that subtracting could cause; equal
        // positions compare as 0.
        return Integer.compare(favOrder, channel.favOrder);
    }
}
