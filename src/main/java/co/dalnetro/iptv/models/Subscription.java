/*
 * Gson model of a subscription: a name, start and expiry dates kept as unparsed strings, and a
 * whole-number amount.
 */
package co.dalnetro.iptv.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subscription {
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("start_date")
    public String startDate;
    @Expose
    @SerializedName("expiry_date")
    public String expiryDate;
    @Expose
    @SerializedName("amount")
    public int amount;

    public String getName() {
        return name;
    }
}
