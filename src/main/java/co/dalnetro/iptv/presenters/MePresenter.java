/*
 * Fetches the user's profile from the app API when the presenter is built and shows its balance.
 * The callback runs after the constructor has returned.
 */
package co.dalnetro.iptv.presenters;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.views.MeView;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MePresenter {

    private MeView view;

    public MePresenter(MeView view) {
        this.view = view;
        view.showProgress();
        AppManager.getInstance().getAppApi().getMe().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                view.hideProgress();
                if (response.isSuccessful()) {
                    // The balance key is read as an int from the JSON body. Error statuses and
                    // failures only hide the progress.
                    view.showBalance(response.body().get("balance").getAsInt());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.hideProgress();
            }
        });
    }
}
