/*
 * Loads the programme guide as a list of EPGChannel from the EPG API as soon as the presenter is
 * built, and passes the list to the view.
 */
package co.dalnetro.iptv.presenters;

import co.dalnetro.iptv.app.AppManager;
import co.dalnetro.iptv.models.epg.EPGChannel;
import co.dalnetro.iptv.views.EpgView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EpgPresenter {

    private EpgView view;

    public EpgPresenter(EpgView view) {
        this.view = view;
        view.showProgress();
        AppManager.getInstance().getEpgApi().getEpg().enqueue(new Callback<List<EPGChannel>>() {
            @Override
            public void onResponse(Call<List<EPGChannel>> call, Response<List<EPGChannel>> response) {
                view.hideProgress();
                // Error statuses and failures only hide the progress. A 2xx reply with no content
                // would pass a null body on.
                if (response.isSuccessful()) {
                    view.showChannels(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<EPGChannel>> call, Throwable t) {
                view.hideProgress();
            }
        });
    }
}
