/*
 * Loads pages of rented VOD items for one content type and hands them to a VODsRentedMoreView.
 * loadMedia builds the page and limit query parameters, getRented picks the AppApi call for the
 * VodType, and Retrofit's enqueue runs the request asynchronously. Its callbacks report back to
 * the view, which is the presenter's only state and is fixed at construction.
 */
package co.dalnetro.iptv.vod.presenters;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.app.api.AppApi;
import co.dalnetro.iptv.models.vod.VodMedia;
import co.dalnetro.iptv.utils.Constants;
import co.dalnetro.iptv.vod.views.VODsRentedMoreView;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VODsRentedMorePresenter {

    private VODsRentedMoreView view;

    public VODsRentedMorePresenter(VODsRentedMoreView view) {
        this.view = view;
    }

    /**
     * Loads one page of the user's rented items of one type; the first page shows the loading
     * view, later pages the list's own loading row.
     */
    public void loadMedia(int page, int pageSize, Constants.VodType type, boolean isLoadMore) {
        if (!isLoadMore)
            view.showLoading();
        HashMap<String, String> queryParams = new HashMap<>();
        // Both values reach the server as strings: page 2 with pageSize 20 sends page=2 and
        // limit=20.
        queryParams.put("page", String.valueOf(page));
        queryParams.put("limit", String.valueOf(pageSize));
        getRented(type, queryParams).enqueue(new Callback<List<VodMedia>>() {
            @Override
            public void onResponse(Call<List<VodMedia>> call, Response<List<VodMedia>> response) {
                // Runs for every response, successful or not, and also for load-more pages, where
                // showLoading was never called.
                view.hideLoading();
                // A non-success HTTP status reaches no other view method, so the list stays as it
                // was.
                if (response.isSuccessful()) {
                    view.onMediaLoaded(response.body(), isLoadMore);
                }
            }

            @Override
            public void onFailure(Call<List<VodMedia>> call, Throwable t) {
                view.hideLoading();
            }
        });
    }

    /**
     * Maps each VodType to its rented-items endpoint; any type without its own case falls to the
     * movies call.
     */
    private Call<List<VodMedia>> getRented(Constants.VodType type, HashMap<String, String> queryParams) {
        AppApi api = AppManager.getInstance().getAppApi();
        switch (type) {
            case SERIES:
                return api.getRentedSeries(queryParams);
            case PROGRAMMES:
                return api.getRentedProgrammes(queryParams);
            case ARABIC_MOVIES:
                return api.getRentedArabicMovies(queryParams);
            case ARABIC_SERIES:
                return api.getRentedArabicSeries(queryParams);
            case PLAYS:
                return api.getRentedPlays(queryParams);
            case SHORT_MOVIES:
                return api.getRentedShortMovies(queryParams);
            default:
                return api.getRentedMovies(queryParams);
        }
    }
}
