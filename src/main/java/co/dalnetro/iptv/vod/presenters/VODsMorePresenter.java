/*
 * Loads paged VOD items for one genre and year into a VODsMoreView. loadMedia packs the page
 * number and page size into a query map and lets getMedia choose the endpoint for the VodType. It
 * forwards the ServerResponse together with the load-more flag, so the view can tell a first page
 * from an appended one.
 */
package co.dalnetro.iptv.vod.presenters;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.app.api.AppApi;
import co.dalnetro.iptv.models.vod.ServerResponse;
import co.dalnetro.iptv.models.vod.VodMedia;
import co.dalnetro.iptv.utils.Constants;
import co.dalnetro.iptv.vod.views.VODsMoreView;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VODsMorePresenter {

    private VODsMoreView view;

    public VODsMorePresenter(VODsMoreView view) {
        this.view = view;
    }

    /**
     * Loads one page of a genre's items of one year; the first page shows the loading view, later
     * pages the list's own loading row.
     */
    public void loadMedia(int page, int pageSize, Constants.VodType type, int generId, int year, boolean isLoadMore) {
        if (!isLoadMore)
            view.showLoading();
        // Query map sent with the request: e.g. page 3 with size 20 adds page=3 and limit=20, each
        // number as its decimal string.
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("page", String.valueOf(page));
        queryParams.put("limit", String.valueOf(pageSize));
        getMedia(type, generId, year, queryParams).enqueue(new Callback<ServerResponse<List<VodMedia>>>() {
            @Override
            public void onResponse(Call<ServerResponse<List<VodMedia>>> call, Response<ServerResponse<List<VodMedia>>> response) {
                // hideLoading runs for load-more pages too, even though showLoading was skipped
                // for them.
                view.hideLoading();
                if (response.isSuccessful()) {
                    // An error status or a failure makes no onMediaLoaded call, so hideLoading is
                    // the view's only signal that a load-more has ended.
                    view.onMediaLoaded(response.body(), isLoadMore);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse<List<VodMedia>>> call, Throwable t) {
                view.hideLoading();
            }
        });
    }

    /**
     * Same VodType mapping as the other VOD presenters: MOVIES and any type without a case use the
     * movies endpoint.
     */
    private Call<ServerResponse<List<VodMedia>>> getMedia(Constants.VodType type, int generId, int year, HashMap<String, String> queryParams) {
        AppApi api = AppManager.getInstance().getAppApi();
        switch (type) {
            case SERIES:
                return api.getSeriesByGenerForYear(generId, year, queryParams);
            case PROGRAMMES:
                return api.getProgramsByGenerForYear(generId, year, queryParams);
            case ARABIC_MOVIES:
                return api.getArabicMoviesByGenerForYear(generId, year, queryParams);
            case ARABIC_SERIES:
                return api.getArabicSeriesByGenerForYear(generId, year, queryParams);
            case PLAYS:
                return api.getPlaysByGenerForYear(generId, year, queryParams);
            case SHORT_MOVIES:
                return api.getShortMoviesByGenerForYear(generId, year, queryParams);
            default:
                return api.getMoviesByGenerForYear(generId, year, queryParams);
        }
    }
}
