/*
 * Fetches the channel list for a ChannelsMenuView through the app API and shows a loader until the
 * asynchronous Retrofit call returns. The constructor starts the first load, and loadChannels can
 * be called again to refresh.
 */
package co.dalnetro.iptv.presenters;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.Channel;
import co.dalnetro.iptv.views.ChannelsMenuView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelsMenuPresenter {

    private ChannelsMenuView view;

    public ChannelsMenuPresenter(ChannelsMenuView view) {
        this.view = view;
        loadChannels();
    }

    public void loadChannels() {
        view.showLoading();
        AppManager.getInstance().getAppApi().getChannels().enqueue(new Callback<List<Channel>>() {
            @Override
            public void onResponse(Call<List<Channel>> call, Response<List<Channel>> response) {
                view.hideLoading();
                // A non-2xx reply or a network failure only hides the loader, and the view gets no
                // error call.
                if (response.isSuccessful()) {
                    view.showChannels(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Channel>> call, Throwable t) {
                view.hideLoading();
            }
        });
    }
}
