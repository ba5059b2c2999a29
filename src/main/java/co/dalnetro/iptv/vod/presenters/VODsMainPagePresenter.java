/*
 * Feeds the VOD main page through two independent requests. loadVodUi fetches the featured media
 * for the page itself. loadMediaLists fetches the rows of one content type, choosing the endpoint
 * from the VodType. Each request toggles its own progress state, so the two can run at once
 * without hiding each other's indicator.
 */
package co.dalnetro.iptv.vod.presenters;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.app.api.AppApi;
import co.dalnetro.iptv.models.vod.VodListsResponse;
import co.dalnetro.iptv.models.vod.VodUiResponse;
import co.dalnetro.iptv.utils.Constants;
import co.dalnetro.iptv.vod.views.VODsMainPageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VODsMainPagePresenter {

    private VODsMainPageView view;

    public VODsMainPagePresenter(VODsMainPageView view) {
        this.view = view;
    }

    public void loadVodUi() {
        view.showLoading();
        AppManager.getInstance().getAppApi().getVodFeaturedMedia().enqueue(new Callback<VodUiResponse>() {
            @Override
            public void onResponse(Call<VodUiResponse> call, Response<VodUiResponse> response) {
                view.hideLoading();
                if (response.isSuccessful()) {
                    view.showVodUi(response.body());
                }
            }

            @Override
            public void onFailure(Call<VodUiResponse> call, Throwable t) {
                view.hideLoading();
            }
        });
    }

    /**
     * Loads the rows of one content type; a failed load hands the view a null response.
     */
    public void loadMediaLists(Constants.VodType type) {
        view.showListProgress();
        getMediaLists(type).enqueue(new Callback<VodListsResponse>() {
            @Override
            public void onResponse(Call<VodListsResponse> call, Response<VodListsResponse> response) {
                view.hideListProgress();
                // Unlike loadVodUi, the view is called back on every outcome, with null standing
                // for an error status. The type is passed back so a response can be matched to the
                // type that asked for it, e.g. after a quick switch from MOVIES to SERIES.
                view.showMediaLists(response.isSuccessful() ? response.body() : null, type);
            }

            @Override
            public void onFailure(Call<VodListsResponse> call, Throwable t) {
                view.hideListProgress();
                view.showMediaLists(null, type);
            }
        });
    }

    /**
     * Same type-to-endpoint mapping as in VODsCatsPresenter; MOVIES and any type without a case
     * use the movies lists.
     */
    private Call<VodListsResponse> getMediaLists(Constants.VodType type) {
        AppApi api = AppManager.getInstance().getAppApi();
        switch (type) {
            case SERIES:
                return api.getSeriesMediaLists();
            case PROGRAMMES:
                return api.getProgramsMediaLists();
            case ARABIC_MOVIES:
                return api.getArabicMoviesMediaLists();
            case ARABIC_SERIES:
                return api.getArabicSeriesMediaLists();
            case PLAYS:
                return api.getPlaysMediaLists();
            case SHORT_MOVIES:
                return api.getShortMoviesMediaLists();
            default:
                return api.getMoviesMediaLists();
        }
    }
}
