/*
 * Displays the current weather (icon, temperature and city) supplied by WeatherPresenter. The
 * three views start hidden and appear only when showWeather is called. The presenter refreshes
 * whenever an UPDATE_WEATHER_INFO event arrives over EventBus, delivered on the main thread. The
 * EventBus registration and the presenter both live from onViewCreated to onDestroyView.
 */
package co.dalnetro.iptv.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.dalnetro.iptv.R;
import co.dalnetro.iptv.models.MessageEvent;
import co.dalnetro.iptv.models.Weather;
import co.dalnetro.iptv.presenters.WeatherPresenter;
import co.dalnetro.iptv.views.WeatherView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherFragment extends Fragment implements WeatherView {

    WeatherPresenter presenter;

    //UI
    @BindView(R.id.text_city_name)
    TextView cityNameTv;
    @BindView(R.id.weather_temperature)
    TextView weather_temperature;
    @BindView(R.id.weather_icon)
    ImageView weather_icon;

    @BindView(R.id.loading)
    ProgressBar loading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(sy.zad.iptv.R.layout.fragment_weather, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter = new WeatherPresenter(this);
        // Hidden until the first showWeather call, so no empty icon or text shows while loading.
        weather_icon.setVisibility(View.GONE);
        weather_temperature.setVisibility(View.GONE);
        cityNameTv.setVisibility(View.GONE);

        // Registered with the view, not onStart, so update events still arrive while the fragment
        // is stopped, until its view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering before the presenter is nulled means no later event reaches updateWeather
        // on a null presenter.
        EventBus.getDefault().unregister(this);

        presenter.destroy();
        presenter = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        switch (messageEvent) {
            case UPDATE_WEATHER_INFO:
                presenter.updateWeather();
                break;
        }
    }

    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showWeather(Weather weather) {
        weather_icon.setImageResource(weather.getIconResource());
        // The cast truncates toward zero: 21.7 shows "21° C" and -3.6 shows "-3° C".
        weather_temperature.setText(TextUtils.concat(
                String.valueOf((int) weather.temperature),
                "\u00B0 C")
        );
        weather_icon.setVisibility(View.VISIBLE);
        weather_temperature.setVisibility(View.VISIBLE);
        cityNameTv.setVisibility(View.VISIBLE);
        cityNameTv.setText(weather.cityName);
    }
}
