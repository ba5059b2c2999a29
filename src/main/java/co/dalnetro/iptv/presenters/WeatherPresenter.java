/*
 * Loads the weather for the city in the app settings into a WeatherView, starting as soon as it is
 * built, and can reload it on demand. The latest request is kept in call so destroy can cancel it.
 * destroy also drops the view, and both callbacks return early once the view is gone, so a
 * response arriving after destroy touches nothing.
 */
package co.dalnetro.iptv.presenters;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.Weather;
import co.dalnetro.iptv.views.WeatherView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeatherPresenter {

    private WeatherView view;
    /**
     * Holds only the most recent request; a second updateWeather replaces it without cancelling
     * the first.
     */
    private Call<Weather> call;

    public WeatherPresenter(WeatherView view) {
        this.view = view;
        // Loading starts in the constructor, so the view must already be able to show its loading
        // state when it builds the presenter.
        updateWeather();
    }

    /**
     * Loads the weather of the city chosen in the settings.
     */
    public void updateWeather() {
        view.showLoading();
        call = AppManager.getInstance().getWeatherApi().getWeather(
                AppManager.getInstance().getSettings().getCity());
        call.enqueue(new Callback<Weather>() {
            @Override
            public void onResponse(Call<Weather> call, Response<Weather> response) {
                if (view == null) return;
                view.hideLoading();
                if (response.isSuccessful()) {
                    view.showWeather(response.body());
                }
            }

            @Override
            public void onFailure(Call<Weather> call, Throwable t) {
                if (view == null) return;
                view.hideLoading();
            }
        });
    }

    public void destroy() {
        // A cancelled call reports through onFailure, which then finds the view already null and
        // returns.
        call.cancel();
        view = null;
    }
}
