/*
 * Gson model of a weather reading: a city, a temperature and a numeric condition code, which
 * getIconResource turns into a drawable by its hundreds digit.
 */
package co.dalnetro.iptv.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import sy.zad.iptv.R;

public class Weather {
    @Expose
    @SerializedName("city_name")
    public String cityName;
    @Expose
    @SerializedName("temperature")
    public float temperature;
    // condition code: 2xx thunderstorm, 3xx drizzle, 5xx rain, 6xx snow, 7xx mist, 800 clear, 80x clouds
    @Expose
    @SerializedName("code")
    public int code;

    /**
     * The hundreds digit picks the icon: 721 gives 7 and the mist icon. Codes with no matching
     * digit fall through, so 800 gives clear and 801 or 0 gives clouds.
     */
    public int getIconResource() {
        switch (code / 100) {
            case 2:
                return R.drawable.weather_storm;
            case 3:
            case 5:
                return R.drawable.weather_rain;
            case 6:
                return R.drawable.weather_snow;
            case 7:
                return R.drawable.weather_mist;
        }
        return code == 800 ? R.drawable.weather_clear : R.drawable.weather_clouds;
    }
}
