/*
 * Loads the user's payments from the app API when the presenter is built. The reply is a raw
 * JsonObject, and its data member is parsed into Payment objects through Helpers.fromJson.
 */
package co.dalnetro.iptv.presenters;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.Payment;
import co.dalnetro.iptv.utils.Helpers;
import co.dalnetro.iptv.views.PaymentsView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentsPresenter {

    private PaymentsView view;

    public PaymentsPresenter(PaymentsView view) {
        this.view = view;
        view.showLoading();
        AppManager.getInstance().getAppApi().getPayments().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                view.hideLoading();
                if (response.isSuccessful()) {
                    // The data element is turned back into a string and parsed again, because the
                    // body is an untyped JsonObject. The anonymous TypeToken keeps the
                    // List<Payment> element type despite erasure.
                    List<Payment> payments = Helpers.fromJson(response.body().get("data").toString(),
                            new TypeToken<List<Payment>>() {}.getType());
                    view.showPayments(payments);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.hideLoading();
            }
        });
    }
}
