/*
 * Loads the radio channel list into a RadioView, starting as soon as it is built. Success hides
 * the loading state and shows the channels, an error status shows the server's status message, and
 * a network failure shows the no-internet state. destroy cancels the pending request and drops the
 * view, and each callback returns early once the view is gone.
 */
package co.dalnetro.iptv.ui.radio;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.RadioChannel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RadioPresenter {

    private RadioView view;
    private Call<List<RadioChannel>> call;

    public RadioPresenter(RadioView view) {
        this.view = view;
        loadChannels();
    }

    public void loadChannels() {
        view.showLoading();
        call = AppManager.getInstance().getAppApi().getRadioChannels();
        call.enqueue(new Callback<List<RadioChannel>>() {
            @Override
            public void onResponse(Call<List<RadioChannel>> call, Response<List<RadioChannel>> response) {
                if (view == null) return;
                if (response.isSuccessful()) {
                    view.hideLoading();
                    view.showChannels(response.body());
                } else {
                    view.showError(response.message());
                }
            }

            @Override
            public void onFailure(Call<List<RadioChannel>> call, Throwable t) {
                if (view == null) return;
                view.showNoInternet();
            }
        });
    }

    public void destroy() {
        call.cancel();
        view = null;
    }
}
