/*
 * Runs a VOD text search for a VODsSearchView. search shows the loader, then enqueues doVodSearch
 * with the raw query; on completion it hides the loader and passes a successful body to
 * showResults.
 */
package co.dalnetro.iptv.vod.presenters;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.vod.VodSearchResponse;
import co.dalnetro.iptv.vod.views.VODsSearchView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VODsSearchPresenter {

    private VODsSearchView view;

    public VODsSearchPresenter(VODsSearchView view) {
        this.view = view;
    }

    public void search(String query) {
        view.showLoading();
        AppManager.getInstance().getAppApi().doVodSearch(query).enqueue(new Callback<VodSearchResponse>() {
            @Override
            public void onResponse(Call<VodSearchResponse> call, Response<VodSearchResponse> response) {
                view.hideLoading();
                if (response.isSuccessful()) {
                    view.showResults(response.body());
                }
            }

            @Override
            public void onFailure(Call<VodSearchResponse> call, Throwable t) {
                // A failed request, like a non-success status, only hides the loader; no results
                // or error reach the view.
                view.hideLoading();
            }
        });
    }
}
