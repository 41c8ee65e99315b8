/*
 * Sends a message and its throwable to the Android error log under the fixed tag "Logger".
 */
package log;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(Throwable throwable, String message) {
        Log.e("Logger", message, throwable);
    }
}
