/*
 * Loads the user's current or past subscriptions from the app API when the presenter is
 * constructed and shows them. The reply is wrapped in ServerResponse, so the list is taken from
 * its data member.
 */
package co.dalnetro.iptv.presenters;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.Subscription;
import co.dalnetro.iptv.models.vod.ServerResponse;
import co.dalnetro.iptv.views.SubscriptionsView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionsPresenter {

    private SubscriptionsView view;

    /**
     * @param type "current" or "history"
     */
    public SubscriptionsPresenter(SubscriptionsView view, String type) {
        this.view = view;
        view.showLoading();
        AppManager.getInstance().getAppApi().getSubscriptions(type).enqueue(new Callback<ServerResponse<List<Subscription>>>() {
            @Override
            public void onResponse(Call<ServerResponse<List<Subscription>>> call, Response<ServerResponse<List<Subscription>>> response) {
                view.hideLoading();
                if (response.isSuccessful()) {
                    // getData unwraps the list. The type string is passed to the API as given and
                    // is not checked here.
                    view.showSubscriptions(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<ServerResponse<List<Subscription>>> call, Throwable t) {
                view.hideLoading();
            }
        });
    }
}
