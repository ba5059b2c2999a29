/*
 * Loads exchange rates from the forex API as soon as the presenter is built and hands the list to
 * the view. The view must be ready for showLoading inside the constructor.
 */
package co.dalnetro.iptv.presenters;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.Forex;
import co.dalnetro.iptv.views.ForexView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForexPresenter {

    private ForexView view;

    public ForexPresenter(ForexView view) {
        this.view = view;
        view.showLoading();
        AppManager.getInstance().getForexApi().getForex().enqueue(new Callback<List<Forex>>() {
            @Override
            public void onResponse(Call<List<Forex>> call, Response<List<Forex>> response) {
                view.hideLoading();
                // A failed call ends with the loader hidden and nothing shown.
                if (response.isSuccessful()) {
                    view.showForex(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Forex>> call, Throwable t) {
                view.hideLoading();
            }
        });
    }
}
