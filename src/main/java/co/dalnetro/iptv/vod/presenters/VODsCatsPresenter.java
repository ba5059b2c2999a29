/*
 * Loads one genre's content, grouped by year, for a VODsCatsView. loadYearItems shows loading,
 * picks the endpoint for the VodType through getYearItems, and hides loading on either outcome.
 * The list is passed on only for a successful response, so an error status or a network failure
 * leaves only the hidden loading state.
 */
package co.dalnetro.iptv.vod.presenters;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.app.api.AppApi;
import co.dalnetro.iptv.models.vod.VodYearItem;
import co.dalnetro.iptv.utils.Constants;
import co.dalnetro.iptv.vod.views.VODsCatsView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VODsCatsPresenter {

    private VODsCatsView view;

    public VODsCatsPresenter(VODsCatsView view) {
        this.view = view;
    }

    /**
     * Loads one genre's items of the given type, grouped by year.
     */
    public void loadYearItems(Constants.VodType type, int generId) {
        view.showLoading();
        getYearItems(type, generId).enqueue(new Callback<List<VodYearItem>>() {
            @Override
            public void onResponse(Call<List<VodYearItem>> call, Response<List<VodYearItem>> response) {
                view.hideLoading();
                if (response.isSuccessful()) {
                    view.showYearItems(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<VodYearItem>> call, Throwable t) {
                view.hideLoading();
            }
        });
    }

    /**
     * Maps each VodType to its by-genre endpoint. MOVIES has no case of its own and falls to the
     * default, so MOVIES and any type without a case both load movies, e.g. MOVIES with genre 5
     * calls getMoviesByGener(5).
     */
    private Call<List<VodYearItem>> getYearItems(Constants.VodType type, int generId) {
        AppApi api = AppManager.getInstance().getAppApi();
        switch (type) {
            case SERIES:
                return api.getSeriesByGener(generId);
            case PROGRAMMES:
                return api.getProgrammsByGener(generId);
            case ARABIC_MOVIES:
                return api.getArabicMoviesByGener(generId);
            case ARABIC_SERIES:
                return api.getArabicSeriesByGener(generId);
            case PLAYS:
                return api.getPlaysByGener(generId);
            case SHORT_MOVIES:
                return api.getShortMoviesByGener(generId);
            default:
                return api.getMoviesByGener(generId);
        }
    }
}
