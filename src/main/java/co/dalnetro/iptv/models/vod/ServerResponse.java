/*
 * Gson wrapper for replies whose payload sits under a data key, typed by T.
 */
package co.dalnetro.iptv.models.vod;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerResponse<T> {
    @Expose
    @SerializedName("data")
    public T data;

    public T getData() {
        return data;
    }
}
