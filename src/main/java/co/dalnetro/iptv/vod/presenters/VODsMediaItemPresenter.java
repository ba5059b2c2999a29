/*
 * Backs a VOD item screen with four independent requests: a fresh copy of the item, the episodes
 * of a season, the related items, and a purchase. Only the refresh and the purchase toggle the
 * loading state; the episode and related loads update the view without it and ignore failures.
 * Related items come wrapped in a ServerResponse and are routed by the item's type string.
 */
package co.dalnetro.iptv.vod.presenters;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.app.api.AppApi;
import co.dalnetro.iptv.models.vod.ServerResponse;
import co.dalnetro.iptv.models.vod.VodMedia;
import co.dalnetro.iptv.vod.views.VODsMediaItemView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VODsMediaItemPresenter {

    private VODsMediaItemView view;

    public VODsMediaItemPresenter(VODsMediaItemView view) {
        this.view = view;
    }

    /**
     * Fetches the item again, so its purchase state and seasons are the server's current ones.
     */
    public void updateMedia(int mediaId) {
        view.showLoading();
        AppManager.getInstance().getAppApi().updateMedia(mediaId).enqueue(new Callback<VodMedia>() {
            @Override
            public void onResponse(Call<VodMedia> call, Response<VodMedia> response) {
                view.hideLoading();
                if (response.isSuccessful()) {
                    view.showMedia(response.body());
                }
            }

            @Override
            public void onFailure(Call<VodMedia> call, Throwable t) {
                view.hideLoading();
            }
        });
    }

    public void loadSeasonEpisodes(int seasonId) {
        // Without a loading state or error handling here, a failed request or an error status
        // leaves the view untouched.
        AppManager.getInstance().getAppApi().getSeasonEpisodes(seasonId).enqueue(new Callback<List<VodMedia>>() {
            @Override
            public void onResponse(Call<List<VodMedia>> call, Response<List<VodMedia>> response) {
                if (response.isSuccessful()) {
                    view.showEpisodes(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<VodMedia>> call, Throwable t) {
            }
        });
    }

    public void loadRelatedItems(VodMedia media) {
        getRelatedItems(media).enqueue(new Callback<ServerResponse<List<VodMedia>>>() {
            @Override
            public void onResponse(Call<ServerResponse<List<VodMedia>>> call, Response<ServerResponse<List<VodMedia>>> response) {
                if (response.isSuccessful()) {
                    // Only the data list inside the ServerResponse wrapper reaches the view.
                    view.showRelatedItems(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<ServerResponse<List<VodMedia>>> call, Throwable t) {
            }
        });
    }

    /**
     * The server buys the item only when the user's balance covers its price; a refusal comes
     * back as an error status.
     */
    public void purchase(VodMedia media) {
        view.showLoading();
        // Only the id is sent. The VodMedia in the reply is not used, and onPurchaseSuccess takes
        // no item, so a caller that needs the new purchase state can fetch it with updateMedia.
        AppManager.getInstance().getAppApi().purchaseVodMedia(media.getId()).enqueue(new Callback<VodMedia>() {
            @Override
            public void onResponse(Call<VodMedia> call, Response<VodMedia> response) {
                view.hideLoading();
                // Any non-2xx status counts as a refusal and is reported the same way as a network
                // failure.
                if (response.isSuccessful()) {
                    view.onPurchaseSuccess();
                } else {
                    view.onPurchaseFailed();
                }
            }

            @Override
            public void onFailure(Call<VodMedia> call, Throwable t) {
                view.hideLoading();
                view.onPurchaseFailed();
            }
        });
    }

    /**
     * Maps the item's type string to its related-items endpoint. The match is exact and
     * case-sensitive, so an unlisted value such as "Series" falls to the movies endpoint, and a
     * null type throws NullPointerException from the string switch.
     */
    private Call<ServerResponse<List<VodMedia>>> getRelatedItems(VodMedia media) {
        AppApi api = AppManager.getInstance().getAppApi();
        switch (media.type) {
            case "series":
                return api.getSeriesRelatedItems(media.getId());
            case "programs":
                return api.getProgramRelatedItems(media.getId());
            case "arabic-movies":
                return api.getArabicMovieRelatedItems(media.getId());
            case "arabic-series":
                return api.getArabicSerieRelatedItems(media.getId());
            case "plays":
                return api.getPlayRelatedItems(media.getId());
            case "short-movies":
                return api.getShortMovieRelatedItems(media.getId());
            default:
                return api.getMovieRelatedItems(media.getId());
        }
    }
}
