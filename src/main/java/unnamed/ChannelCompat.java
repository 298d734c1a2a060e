/*
 * Guards code that creates notification channels by failing fast below API 26, with the running
 * level in the message.
 */
package unnamed;

import android.os.Build;

public final class ChannelCompat {
    private ChannelCompat() {
    }

    /**
     * Notification channels exist from API 26.
     */
    public static void ensureSupported() {
        if (Build.VERSION.SDK_INT < 26) {
            throw new IllegalStateException("Notification channels need API 26, this is API " + Build.VERSION.SDK_INT);
        }
    }
}
