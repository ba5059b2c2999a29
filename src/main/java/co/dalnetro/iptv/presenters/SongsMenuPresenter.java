/*
 * Loads one singer's songs from the app API on construction and passes them to the SongsMenuView.
 */
package co.dalnetro.iptv.presenters;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.music.Singer;
import co.dalnetro.iptv.models.music.Song;
import co.dalnetro.iptv.views.SongsMenuView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongsMenuPresenter {

    private SongsMenuView view;

    public SongsMenuPresenter(SongsMenuView view, Singer singer) {
        this.view = view;
        view.showLoading();
        // The singer's id is the only Singer field read here. The callback shows the songs or just
        // hides the loader.
        AppManager.getInstance().getAppApi().getSongs(singer.id).enqueue(new Callback<List<Song>>() {
            @Override
            public void onResponse(Call<List<Song>> call, Response<List<Song>> response) {
                view.hideLoading();
                // A 2xx body goes to showSongs as it is.
                if (response.isSuccessful()) {
                    view.showSongs(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Song>> call, Throwable t) {
                view.hideLoading();
            }
        });
    }
}
