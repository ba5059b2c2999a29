/*
 * Application object that acts as the process-wide hub, reached through getInstance once onCreate
 * has run. On start it configures Realm at schema version 2 with a migration, loads AppSettings,
 * builds five Retrofit clients against the server URL and listens for connectivity changes. The
 * AppApi client adds the stored bearer token to each request. It turns 401 and 403 responses into
 * MessageEvents posted on the main thread, and AppActivity answers them by calling logout or
 * restartToSplash here. It also toggles the app language, reports right-to-left layout, runs the
 * update check with its blocking dialog, and maps the stored city code to a name.
 */
package co.dalnetro.iptv.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.v4.text.TextUtilsCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import co.dalnetro.iptv.app.api.AppApi;
import co.dalnetro.iptv.app.api.EpgApi;
import co.dalnetro.iptv.app.api.ForexApi;
import co.dalnetro.iptv.app.api.NewsApi;
import co.dalnetro.iptv.app.api.WeatherApi;
import co.dalnetro.iptv.app.update.CheckUpdate;
import co.dalnetro.iptv.migration.MyMigration;
import co.dalnetro.iptv.models.MessageEvent;
import co.dalnetro.iptv.ui.activities.SplashActivity;

import com.google.gson.GsonBuilder;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import sy.zad.iptv.R;

public class AppManager extends Application
{
    /**
     * One logging interceptor is shared by every client; onCreate sets it to BASIC, which logs
     * request lines and response codes without bodies.
     */
    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static AppManager instance;
    private AppSettings settings;
    private WeatherApi weatherApi;
    private NewsApi newsApi;
    private ForexApi forexApi;
    private EpgApi epgApi;
    private AppApi appApi;

    public static AppManager getInstance()
    {
        return instance;
    }

    // The backend's address; the system property "server.url" points runs and tests elsewhere.
    public static String getServerUrl()
    {
        return System.getProperty("server.url", "http://10.237.239.2/");
    }

    public AppSettings getSettings()
    {
        return settings;
    }

    public WeatherApi getWeatherApi()
    {
        return weatherApi;
    }

    public NewsApi getNewsApi()
    {
        return newsApi;
    }

    public ForexApi getForexApi()
    {
        return forexApi;
    }

    public EpgApi getEpgApi()
    {
        return epgApi;
    }

    public AppApi getAppApi()
    {
        return appApi;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Realm must be initialised before a configuration can be built.
        Realm.init(this);
        // Databases stored with a lower schema version are upgraded by MyMigration when they are
        // opened.
        RealmConfiguration config = new RealmConfiguration.Builder().schemaVersion(2L).migration(
                new MyMigration()).build();
        Realm.setDefaultConfiguration(config);
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // From here on getInstance returns this object.
        instance = this;
        settings = new AppSettings(getApplicationContext());
        // Rebuilds the authorised client with the token saved from an earlier session; initAppApi
        // writes it back to the settings.
        initAppApi(settings.getToken());
        initForexApi();
        initEpgApi();
        initWeatherApi();
        initNewsApi();
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void initForexApi()
    {
        // The client setup is the same for forex, EPG, news and weather: root server URL, Gson
        // limited to fields marked @Expose, and one-minute connect, read and write timeouts.
        forexApi = new Retrofit.Builder()
                .baseUrl(getServerUrl())
                .addConverterFactory(GsonConverterFactory.create(
                        new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
                .client(new OkHttpClient.Builder().addInterceptor(
                        loggingInterceptor).connectTimeout(1, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES).writeTimeout(
                        1, TimeUnit.MINUTES).build()).build().create(
                ForexApi.class);
    }

    private void initEpgApi()
    {
        epgApi = new Retrofit.Builder()
                .baseUrl(getServerUrl())
                .addConverterFactory(GsonConverterFactory.create(
                        new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
                .client(new OkHttpClient.Builder().addInterceptor(
                        loggingInterceptor).connectTimeout(1, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES).writeTimeout(
                        1, TimeUnit.MINUTES).build()).build().create(EpgApi.class);
    }

    private void initNewsApi()
    {
        newsApi = new Retrofit.Builder()
                .baseUrl(getServerUrl())
                .addConverterFactory(GsonConverterFactory.create(
                        new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
                .client(new OkHttpClient.Builder().addInterceptor(
                        loggingInterceptor).connectTimeout(1, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES).writeTimeout(
                        1, TimeUnit.MINUTES).build()).build().create(NewsApi.class);
    }

    private void initWeatherApi()
    {
        weatherApi = new Retrofit.Builder()
                .baseUrl(getServerUrl())
                .addConverterFactory(GsonConverterFactory.create(
                        new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
                .client(new OkHttpClient.Builder().addInterceptor(
                        loggingInterceptor).connectTimeout(1, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES).writeTimeout(
                        1, TimeUnit.MINUTES).build()).build().create(
                WeatherApi.class);
    }

    /**
     * Public so a login can rebuild the client; the token is saved first because the interceptor
     * reads it from settings.
     */
    public void initAppApi(String token)
    {
        settings.setToken(token);
        appApi = new Retrofit.Builder()
                .baseUrl(getServerUrl() + "v3/")
                .addConverterFactory(GsonConverterFactory.create(
                        new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
                .client(new OkHttpClient.Builder().addInterceptor(
                        loggingInterceptor).addInterceptor(new Interceptor()
                {
                    @Override
                    public Response intercept(Chain chain) throws IOException
                    {
                        Request request = chain.request();
                        // The token is read from settings on every request, not captured when the
                        // client is built, so a later setToken changes the header of the next
                        // call.
                        Request.Builder newRequest = request.newBuilder().addHeader(
                                "Authorization",
                                "Bearer " + settings.getToken());
                        Response response = chain.proceed(newRequest.build());
                        // A refused token logs out, an ended subscription restarts to the splash.
                        if (response.code() == 401) postOnMain(MessageEvent.LOGOOUT);
                        if (response.code() == 403) postOnMain(MessageEvent.SUBSCRIPTION_EXPIRED);
                        return response;
                    }
                }).connectTimeout(1, TimeUnit.MINUTES).readTimeout(1, TimeUnit.MINUTES).writeTimeout(
                        1, TimeUnit.MINUTES).build()).build().create(AppApi.class);
    }

    private static void postOnMain(MessageEvent event)
    {
        // OkHttp runs interceptors on background threads. Posting through the main looper makes
        // EventBus deliver the event on the UI thread, where the subscriber starts activities.
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(event));
    }

    public void startNewTask(Intent intent)
    {
        // These flags wipe the existing task, so the started activity is left as the only one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void logout(Activity activity)
    {
        // Wipes all settings except language, username, password and the remember-me choice, so
        // the login screen can still be prefilled.
        getSettings().clearKeepingCredentials();
        Intent splashActivity = new Intent(activity, SplashActivity.class);
        splashActivity.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(splashActivity);
        activity.finish();
    }

    /**
     * Same navigation as logout, but the stored settings, including the token, are kept.
     */
    public void restartToSplash(Activity activity)
    {
        Intent splashActivity = new Intent(activity, SplashActivity.class);
        splashActivity.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(splashActivity);
        activity.finish();
    }

    public void switchLanguage(Activity activity, Boolean newTask)
    {
        // Toggles between two values: "ar" becomes "en", and any other value becomes "ar".
        if (getSettings().getAppLanguage().equals("ar")) {
            getSettings().setAppLanguage("en");
        } else {
            getSettings().setAppLanguage("ar");
        }
        // Restarts the same activity class in a fresh task, so its onCreate applies the new
        // locale; the "new_task" extra is added only when newTask is true.
        Intent intent = new Intent(activity, activity.getClass());
        if (newTask) intent.putExtra("new_task", true);
        startNewTask(intent);
        activity.finish();
    }

    public boolean isRtl()
    {
        // For example, "ar" gives a right-to-left direction and returns true, while "en" returns
        // false.
        return TextUtilsCompat.getLayoutDirectionFromLocale(
                new Locale(getInstance().getSettings().getAppLanguage())) == View.LAYOUT_DIRECTION_RTL;
    }

    public void checkForUpdate(Activity activity)
    {
        String updateUrl = getServerUrl() + "update/zad.json";
        // The listener runs only when CheckUpdate reports an update, passing the new version and
        // download URL to the dialog.
        CheckUpdate.with(activity).setUrl(updateUrl).setOnUpdateListener(
                (version, url) -> showUpdateDialog(activity, version, url)).check();
    }

    private void showUpdateDialog(Activity activity, int version, String url)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                activity, R.style.AlertDialogThemeLight);
        alertDialogBuilder.setIcon(
                android.R.drawable.ic_dialog_alert).setTitle(getString(
                R.string.alert)).setMessage(
                getString(R.string.alert_message)).setPositiveButton(
                getString(R.string.update),
                (dialog, which) -> openUpdateUrl(url, activity, dialog, which)).setNegativeButton(
                getString(R.string.exit),
                (dialog, which) -> closeApp(activity, dialog, which));
        // Not cancelable, so the user must pick either update or exit.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.create().show();
    }

    private void openUpdateUrl(String url, Activity activity,
                               DialogInterface dialog, int which)
    {
        // Starting the view intent can throw, for example when no app handles the URL; it is
        // caught so the activity is still finished and the dialog dismissed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.finish();
        dialog.dismiss();
    }

    private static void closeApp(Activity activity, DialogInterface dialog,
                                 int which)
    {
        activity.finish();
        dialog.dismiss();
    }

    public String getCityName()
    {
        Context context = getApplicationContext();
        // The two arrays are parallel: the name at index i belongs to the code at index i. The
        // default city from settings is the first code, which gives cities[0].
        String[] cities = context.getResources().getStringArray(R.array.cities);
        String[] cities_ids = context.getResources().getStringArray(R.array.cities_code);
        String id = settings.getCity();
        return cities[Arrays.asList(cities_ids).indexOf(id)];
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, so secondary dex files are loaded before onCreate runs
        // on platforms without native multidex.
        MultiDex.install(this);
    }

    public Realm getRealm()
    {
        // Realm instances are reference-counted, so each one obtained here must be closed by the
        // caller.
        return Realm.getDefaultInstance();
    }
}
