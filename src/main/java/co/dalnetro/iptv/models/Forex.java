/*
 * Holds one exchange-rate entry that Gson fills from the JSON keys name, buy and sell, and maps
 * its currency-pair name to a flag drawable for display.
 */
package co.dalnetro.iptv.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sy.zad.iptv.R;

public class Forex implements Serializable {
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("buy")
    public float buy;
    @Expose
    @SerializedName("sell")
    public float sell;

    /**
     * Picks the flag by the currency before the hyphen, so "EUR-USD" and "EUR-SYP" both give the
     * eur drawable. Any unlisted name falls through to usd. A null name throws
     * NullPointerException in the string switch.
     */
    public int getFlagResource(){
        switch (name) {
            case "USD-SYP":
                return R.drawable.usd;
            case "EUR-SYP":
                return R.drawable.eur;
            case "GBP-SYP":
                return R.drawable.gbp;
            case "JPY-SYP":
                return R.drawable.jpy;
            case "CAD-SYP":
                return R.drawable.cad;
            case "CNH-SYP":
                return R.drawable.cnh;
            case "EUR-USD":
                return R.drawable.eur;
            case "GBP-USD":
                return R.drawable.gbp;
            case "JPY-USD":
                return R.drawable.jpy;
            case "CAD-USD":
                return R.drawable.cad;
            case "CNH-USD":
                return R.drawable.cnh;
        }
        return  R.drawable.usd;
    }
}
