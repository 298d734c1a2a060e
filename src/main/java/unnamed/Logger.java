/*
 * Keeps one shared instance, reached through get(), that sends an error message and its throwable
 * to Android's error log.
 */
package unnamed;

import android.util.Log;

public class Logger {
    private static final Logger INSTANCE = new Logger();

    static Logger get() {
        return INSTANCE;
    }

    void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
