// Stand-in for Crashlytics (com.crashlytics.android), which reports to an online service: a
// reported exception goes to the device log once Fabric was started with this kit.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        if (Fabric.getKit(Crashlytics.class) == null) {
            Log.w(TAG, "Crashlytics must be started with Fabric.with() before logException()");
            return;
        }
        Log.e(TAG, "Non-fatal exception", throwable);
    }
}
