// Stand-in for Fabric (io.fabric.sdk.android), whose kits report to an online service: keeps the
// kits it was started with.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static volatile Fabric singleton;
    private final List<Kit> kits;

    private Fabric(Kit[] kits) {
        this.kits = Arrays.asList(kits);
    }

    // Only the first call starts Fabric; later calls return the running instance.
    public static Fabric with(Context context, Kit... kits) {
        synchronized (Fabric.class) {
            if (singleton == null)
                singleton = new Fabric(kits);
        }
        return singleton;
    }

    /**
     * Returns null before with() here; Fabric throws IllegalStateException.
     */
    public static <T extends Kit> T getKit(Class<T> type) {
        if (singleton == null)
            return null;
        for (Kit kit : singleton.kits)
            if (type.isInstance(kit))
                return type.cast(kit);
        return null;
    }
}
