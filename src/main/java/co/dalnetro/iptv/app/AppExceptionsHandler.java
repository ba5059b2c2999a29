package co.dalnetro.iptv.app;

import android.app.Activity;
import android.os.Process;

import com.crashlytics.android.Crashlytics;

/**
 * Reports an uncaught exception and restarts the app at the splash. The restart happens once until
 * a home screen registers again, so a crash during the start does not loop.
 */
public class AppExceptionsHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * The screen the app restarts from; null until a home screen registers.
     */
    private static Activity activity;

    public static void register(Activity activity)
    {
        AppExceptionsHandler.activity = activity;
        // Re-arms the one-time restart.
        AppManager.getInstance().getSettings().setExceptionReported(false);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        AppSettings settings = AppManager.getInstance().getSettings();
        Crashlytics.logException(throwable);
        // The flag is set before restarting, so a crash during the restart is only reported.
        if (!settings.isExceptionReported() && activity != null) {
            settings.setExceptionReported(true);
            AppManager.getInstance().restartToSplash(activity);
        }
        // The process is killed whether or not a restart was started.
        Process.killProcess(Process.myPid());
    }
}
