/*
 * Sends open and close notices for channels and VOD to the app API, using the lowercased enum
 * names as request values. It neither waits for nor checks the reply.
 */
package co.dalnetro.iptv.presenters;

import co.dalnetro.iptv.app.AppManager;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reports to the server when media is opened and closed.
 */
public class PlayerPresenter {

    public enum ActivityType {
        OPEN, CLOSE
    }

    public enum SourceType {
        CHANNEL, VOD
    }

    public void reportActivity(ActivityType activityType, SourceType sourceType, int sourceId) {
        // OPEN with CHANNEL and id 12 is sent as open, channel, 12. Both callbacks are empty, so
        // failures are dropped silently.
        AppManager.getInstance().getAppApi()
                .sendActivity(activityType.name().toLowerCase(), sourceType.name().toLowerCase(), sourceId)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
    }
}
