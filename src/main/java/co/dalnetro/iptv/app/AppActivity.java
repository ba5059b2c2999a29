/*
 * Base activity for the app's screens. On creation it applies the saved app language, installs the
 * crash handler, makes the window full screen and keeps the screen on, subscribes to the "news"
 * messaging topic and starts Crashlytics. While started, it is registered on the default EventBus.
 * A MessageEvent posted by the API client in AppManager then makes the visible activity log out or
 * return to the splash screen. Subclasses can call setupFooterLinks once their layout holds the
 * footer views, and can use getDisplayMetrics for screen sizes.
 */
package co.dalnetro.iptv.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import co.dalnetro.iptv.models.MessageEvent;
import co.dalnetro.iptv.utils.Helpers;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import io.fabric.sdk.android.Fabric;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sy.zad.iptv.R;

public class AppActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Run inside onCreate, so the locale is already switched before anything a subclass does
        // after calling super.onCreate, such as inflating its layout.
        Helpers.setLocale(this,
                AppManager.getInstance().getSettings().getAppLanguage());
        // Replaces the process-wide default handler each time any activity built on this class is
        // created.
        Thread.setDefaultUncaughtExceptionHandler(new AppExceptionsHandler());
        overridePendingTransition(R.anim.comming_in, R.anim.comming_out);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The topic name matches the "news" messages that AppFirebaseMessagingService turns into
        // notifications.
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        Fabric.with(this, new Crashlytics());
    }

    public void setupFooterLinks()
    {
        TextView textView = (TextView) findViewById(co.dalnetro.iptv.R.id.dalnetro);
        Button button = (Button) findViewById(co.dalnetro.iptv.R.id.dalnetro_logo);
        ViewGroup viewGroup = (ViewGroup) findViewById(co.dalnetro.iptv.R.id.powered_by);
        // Returns without wiring anything when a layout lacks any of the three views, so screens
        // without the footer can still call this.
        if (textView == null || button == null || viewGroup == null) return;
        Helpers.setScaleOnFocus(button);
        button.setOnClickListener(this::openLogoSite);
        textView.setOnClickListener(this::openTextSite);
    }

    private void openLogoSite(View view)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://vendor.example"));
        startActivity(intent);
    }

    private void openTextSite(View view)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://vendor.example"));
        startActivity(intent);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with onStop, so only started activities receive events; a stopped activity misses
        // a logout event posted while it was in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void handleEventBus(MessageEvent event)
    {
        // Skips an activity that is already closing, so it does not start the splash screen a
        // second time.
        if (isFinishing())
            return;
        // Any other MessageEvent value is ignored.
        switch (event) {
            case LOGOOUT:
                AppManager.getInstance().logout(this);
                break;
            case SUBSCRIPTION_EXPIRED:
                AppManager.getInstance().restartToSplash(this);
                break;
        }
    }

    protected DisplayMetrics getDisplayMetrics()
    {
        // A fresh object is filled from the default display on each call, so callers get current
        // values, for example after a rotation.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(
                displayMetrics);
        return displayMetrics;
    }
}
