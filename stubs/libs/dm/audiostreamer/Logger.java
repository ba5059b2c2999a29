// Stand-in for DMAudioStreamer (dm.audiostreamer): debug logging.
package dm.audiostreamer;

import android.util.Log;

public class Logger {

    public static void d(String tag, Object... messages) {
        StringBuilder message = new StringBuilder();
        for (Object m : messages) {
            message.append(m);
        }
        Log.d(tag, message.toString());
    }
}
