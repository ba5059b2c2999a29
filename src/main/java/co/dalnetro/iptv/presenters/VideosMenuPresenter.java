/*
 * Fetches the videos of one group from the app API for a VideosMenuView. loadVideos shows the
 * loading state and enqueues the request. Both callbacks hide the loading state again, and the
 * list is passed on only for a successful response.
 */
package co.dalnetro.iptv.presenters;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.Video;
import co.dalnetro.iptv.views.VideosMenuView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideosMenuPresenter {

    private VideosMenuView view;

    public VideosMenuPresenter(VideosMenuView view) {
        this.view = view;
    }

    public void loadVideos(String groupId) {
        view.showLoading();
        AppManager.getInstance().getAppApi().getVideos(groupId).enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                view.hideLoading();
                // A non-2xx status only removes the loading indicator and shows no list or
                // message.
                if (response.isSuccessful()) {
                    view.showVideos(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Video>> call, Throwable t) {
                // A network failure likewise ends with the indicator hidden and no error shown.
                view.hideLoading();
            }
        });
    }
}
