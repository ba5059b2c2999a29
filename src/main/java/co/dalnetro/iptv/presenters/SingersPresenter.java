/*
 * Fetches the singer list from the app API as soon as the presenter is built and hands it to the
 * SingersView.
 */
package co.dalnetro.iptv.presenters;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.music.Singer;
import co.dalnetro.iptv.views.SingersView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SingersPresenter {

    private SingersView view;

    public SingersPresenter(SingersView view) {
        this.view = view;
        view.showLoading();
        AppManager.getInstance().getAppApi().getSingers().enqueue(new Callback<List<Singer>>() {
            @Override
            public void onResponse(Call<List<Singer>> call, Response<List<Singer>> response) {
                view.hideLoading();
                // Only a 2xx reply reaches showSingers. Errors and network failures just hide the
                // loader, with no message to the user.
                if (response.isSuccessful()) {
                    view.showSingers(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Singer>> call, Throwable t) {
                view.hideLoading();
            }
        });
    }
}
