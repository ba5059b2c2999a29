/*
 * Buys a video through the app API and tells the VideoDetailsView the outcome. The constructor
 * makes no request; only purchase starts one.
 */
package co.dalnetro.iptv.presenters;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.Video;
import co.dalnetro.iptv.views.VideoDetailsView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoDetailsPresenter {

    private VideoDetailsView view;

    public VideoDetailsPresenter(VideoDetailsView view) {
        this.view = view;
    }

    public void purchase(Video video) {
        view.showLoading();
        AppManager.getInstance().getAppApi().purchaseVideo(video.id).enqueue(new Callback<Video>() {
            @Override
            public void onResponse(Call<Video> call, Response<Video> response) {
                view.hideLoading();
                if (response.isSuccessful()) {
                    // The view gets the Video returned by the server, not the one passed in, so it
                    // sees the state after the purchase.
                    view.onPurchaseSuccess(response.body());
                } else {
                    // Error statuses and network failures both end in onPurchaseFailed.
                    view.onPurchaseFailed();
                }
            }

            @Override
            public void onFailure(Call<Video> call, Throwable t) {
                view.hideLoading();
                view.onPurchaseFailed();
            }
        });
    }
}
