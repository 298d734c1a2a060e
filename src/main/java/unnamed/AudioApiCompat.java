package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class AudioApiCompat {
    private AudioApiCompat() {
    }

    /**
     * Needs API 26; the callers check the version first.
     */
    public static ComponentName startForegroundService(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}
