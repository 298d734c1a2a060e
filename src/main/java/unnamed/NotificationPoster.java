/*
 * Posts a built notification under a tag and id through NotificationManagerCompat, using the
 * context given at construction; a later post with the same tag and id replaces the earlier one.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class NotificationPoster {
    private final Context context;

    public NotificationPoster(Context context) {
        this.context = context;
    }

    /**
     * Throws SecurityException when notifications may not be posted.
     */
    public void post(String tag, int id, Notification notification) {
        NotificationManagerCompat.from(context).notify(tag, id, notification);
    }
}
