/*
 * Retrofit call for one city's weather; the city fills the {city} path segment, which Retrofit
 * URL-encodes.
 */
package co.dalnetro.iptv.app.api;

import co.dalnetro.iptv.models.Weather;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface WeatherApi {

    @GET("weather/{city}")
    Call<Weather> getWeather(@Path("city") String city);
}
