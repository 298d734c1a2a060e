package unnamed;

import androidx.core.app.NotificationCompat;

/**
 * The expanded text of a notification; NotificationBuilder turns it into a BigTextStyle.
 */
public final class NotificationStyle {
    /** 0 is the big-text style, the only one used. */
    final int kind;
    public CharSequence bigText;
    public CharSequence summaryText;
    public boolean summaryTextSet;

    public NotificationStyle(int kind) {
        this.kind = kind;
    }

    NotificationCompat.Style toCompatStyle() {
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle().bigText(bigText);
        if (summaryTextSet) {
            style.setSummaryText(summaryText);
        }
        return style;
    }
}
