/*
 * Copies the five values a DatabaseConfiguration carries into package-visible final fields, set
 * once by the constructor and read by code in this package.
 */
package unnamed;

import android.content.Context;

/**
 * Keeps the values a database would be opened with; it opens nothing itself.
 */
public class FrameworkSQLiteOpenHelper implements OpenHelper {
    final Context context;
    final String name;
    final Object callback;
    final boolean useNoBackupDirectory;
    final boolean allowDataLossOnRecovery;

    /**
     * Arguments are stored as given; a null name or callback is not checked.
     */
    public FrameworkSQLiteOpenHelper(Context context, String name, Object callback, boolean useNoBackupDirectory,
            boolean allowDataLossOnRecovery) {
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.useNoBackupDirectory = useNoBackupDirectory;
        this.allowDataLossOnRecovery = allowDataLossOnRecovery;
    }
}
