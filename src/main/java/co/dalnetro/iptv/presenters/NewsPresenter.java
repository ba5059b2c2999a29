/*
 * Loads the news list from the news API as soon as the presenter is built and passes it to the
 * NewsView, hiding the loader on every outcome.
 */
package co.dalnetro.iptv.presenters;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.News;
import co.dalnetro.iptv.views.NewsView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsPresenter {

    private NewsView view;

    public NewsPresenter(NewsView view) {
        this.view = view;
        view.showLoading();
        AppManager.getInstance().getNewsApi().getNews().enqueue(new Callback<List<News>>() {
            @Override
            public void onResponse(Call<List<News>> call, Response<List<News>> response) {
                view.hideLoading();
                // Only a 2xx reply reaches showNews; any other ends with the loader hidden and no
                // message.
                if (response.isSuccessful()) {
                    view.showNews(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<News>> call, Throwable t) {
                view.hideLoading();
            }
        });
    }
}
