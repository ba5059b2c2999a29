/*
 * Contract that WeatherPresenter drives: loading state on and off, then the weather.
 */
package co.dalnetro.iptv.views;

import co.dalnetro.iptv.models.Weather;

public interface WeatherView {

    void showLoading();

    void hideLoading();

    void showWeather(Weather weather);
}
