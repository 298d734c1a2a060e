/*
 * Gathers a notification's parts in public fields and, in build(), passes them to a
 * NotificationCompat.Builder for the channel given at construction. The small icon and the flag
 * bits are kept on a spare Notification object. setFlag edits those flags, and build() merges them
 * into the result. Set the fields and flags first and call build() last, since build() reads their
 * values only at that moment.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

/**
 * Collects a notification's parts in fields; build() hands them to NotificationCompat.Builder.
 */
public final class NotificationBuilder {
    private static final int MAX_LENGTH = 5120;

    private final Context context;
    private final String channelId;
    /**
     * contentTitle and contentText are public, so assigning them directly skips the length cap
     * that setContentText applies.
     */
    public CharSequence contentTitle;
    public CharSequence contentText;
    /** Holds the small icon and the flags. */
    public final Notification notification = new Notification();
    public int color;
    public PendingIntent contentIntent;
    public int priority;
    public String category;
    public RemoteViews contentView;
    public RemoteViews bigContentView;
    public RemoteViews headsUpContentView;
    private NotificationCompat.Style style;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * Long texts are cut at 5,120 characters; null stays null.
     */
    public static CharSequence limitLength(CharSequence text) {
        // For example, a 6,000-character text comes back as its first 5,120 characters; shorter
        // text is returned as the same object.
        if (text != null && text.length() > MAX_LENGTH) {
            return text.subSequence(0, MAX_LENGTH);
        }
        return text;
    }

    public void setFlag(int flag, boolean on) {
        if (on) {
            notification.flags |= flag;
        } else {
            // Clearing ANDs with the complement of flag, so only flag's bits are dropped and every
            // other bit stays as it was.
            notification.flags &= ~flag;
        }
    }

    public void setContentText(CharSequence text) {
        contentText = limitLength(text);
    }

    public void setStyle(NotificationCompat.Style style) {
        this.style = style;
    }

    public void setStyle(NotificationStyle style) {
        // The style is converted at once, so changes to its bigText or summary after this call do
        // not reach the built notification.
        this.style = style.toCompatStyle();
    }

    public Notification build() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(notification.icon)
                .setColor(color)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .setCategory(category)
                .setCustomContentView(contentView)
                .setCustomBigContentView(bigContentView)
                .setCustomHeadsUpContentView(headsUpContentView)
                .setStyle(style);
        Notification built = builder.build();
        // The compat builder sets its own flags; OR-ing in the gathered ones adds bits without
        // clearing any it set.
        built.flags |= notification.flags;
        return built;
    }
}
