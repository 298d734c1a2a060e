package unnamed;

import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.bradarix.awab.R;

/**
 * Applies the widget theme stored by the Flutter side.
 */
public final class AlarmHelper {
    // The default light theme: white background, near-black and grey text, the app's green accent.
    private static final int DEFAULT_BACKGROUND = 0xFFFFFFFF;
    private static final int DEFAULT_PRIMARY = 0xFF202124;
    private static final int DEFAULT_SECONDARY = 0xFF5F6368;
    private static final int DEFAULT_ACCENT = 0xFF1B7F5A;
    private static final int DEFAULT_RULE = 0xFF202124;

    private AlarmHelper() {
    }

    /**
     * The Flutter side stores ints as Long, so each colour is read as a Long and narrowed to its
     * 32 ARGB bits. An absent key keeps the default colour.
     */
    public static WidgetTheme readTheme(SharedPreferences prefs) {
        return new WidgetTheme(
                (int) prefs.getLong("theme_background", DEFAULT_BACKGROUND),
                (int) prefs.getLong("theme_primary", DEFAULT_PRIMARY),
                (int) prefs.getLong("theme_secondary", DEFAULT_SECONDARY),
                (int) prefs.getLong("theme_accent", DEFAULT_ACCENT),
                (int) prefs.getLong("theme_rule", DEFAULT_RULE));
    }

    public static void applyBackground(RemoteViews views, WidgetTheme theme) {
        views.setInt(R.id.widget_background, "setBackgroundColor", theme.backgroundColor);
    }

    /**
     * Each pair holds a view id and the TextRole whose colour that view takes.
     */
    public static void applyTextColors(RemoteViews views, WidgetTheme theme, PrayerViews[] pairs) {
        for (PrayerViews pair : pairs) {
            views.setTextColor((Integer) pair.first, colorFor(theme, (TextRole) pair.second));
        }
    }

    private static int colorFor(WidgetTheme theme, TextRole role) {
        switch (role) {
            case ACCENT:
                return theme.accentColor;
            case SECONDARY:
                return theme.secondaryColor;
            default:
                return theme.primaryColor;
        }
    }
}
