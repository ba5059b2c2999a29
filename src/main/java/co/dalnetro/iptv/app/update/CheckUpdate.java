/*
 * Builder-style update check: with() wraps an activity, setUrl and setOnUpdateListener fill the
 * fields, and check() starts an asynchronous OkHttp request. The response callback runs on
 * OkHttp's background thread, parses the body with Gson and compares its version with the
 * installed versionCode, and only then moves to the activity's UI thread to call the listener. The
 * url must be set before check(), since the request is built from it, and the listener is read
 * when an update is found.
 */
package co.dalnetro.iptv.app.update;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the update JSON ({"version": int, "url": string}) off the main thread and calls the
 * listener on the main thread when its version is newer than the installed versionCode.
 */
public class CheckUpdate
{
    private Activity activity;
    private String url;
    private OnUpdateListener onUpdateListener;

    public interface OnUpdateListener
    {
        void onUpdate(int version, String url);
    }

    private CheckUpdate(Activity activity)
    {
        this.activity = activity;
    }

    public static CheckUpdate with(Activity activity)
    {
        return new CheckUpdate(activity);
    }

    public CheckUpdate setUrl(String url)
    {
        this.url = url;
        return this;
    }

    public CheckUpdate setOnUpdateListener(OnUpdateListener onUpdateListener)
    {
        this.onUpdateListener = onUpdateListener;
        return this;
    }

    public void check()
    {
        Request request = new Request.Builder().url(url).build();
        // A new OkHttpClient is created for each check; enqueue returns at once and the callback
        // runs later on a background thread.
        new OkHttpClient().newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // A network failure is only logged and the listener is not called.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // string() reads the whole body and closes it; a non-2xx status then returns
                // without calling the listener.
                String body = response.body().string();
                if (!response.isSuccessful()) return;
                JsonObject update = new Gson().fromJson(body, JsonObject.class);
                // Both keys are required: a missing one makes get() return null, so this line or
                // the next throws inside the callback.
                int version = update.get("version").getAsInt();
                String updateUrl = update.get("url").getAsString();
                // Only a strictly greater version counts, e.g. remote 12 against installed 11
                // calls the listener, while 11 against 11 does nothing.
                if (version > getVersionCode())
                    activity.runOnUiThread(() -> onUpdateListener.onUpdate(version, updateUrl));
            }
        });
    }

    /**
     * The installed versionCode comes from the package manager; the not-found case is rethrown as
     * IOException so it fits the onResponse signature.
     */
    private int getVersionCode() throws IOException
    {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException(e);
        }
    }
}
