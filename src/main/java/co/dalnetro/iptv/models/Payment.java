/*
 * Gson model of one payment record; amount is a whole number and createdAt is kept as the raw
 * string.
 */
package co.dalnetro.iptv.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payment {
    @Expose
    @SerializedName("payment_id")
    public int paymentId;
    @Expose
    @SerializedName("amount")
    public int amount;
    @Expose
    @SerializedName("created_at")
    public String createdAt;
}
