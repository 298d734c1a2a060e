/*
 * Carries, unchanged, the context, database name, callback and two flags that an open helper
 * factory receives when it builds a helper.
 */
package unnamed;

import android.content.Context;

/**
 * The values an open helper is built from.
 */
public class DatabaseConfiguration {
    public final Context context;
    public final String name;
    public final Object callback;
    /**
     * Both flags are only stored here; nothing in this class acts on them.
     */
    public final boolean useNoBackupDirectory;
    public final boolean allowDataLossOnRecovery;

    public DatabaseConfiguration(Context context, String name, Object callback, boolean useNoBackupDirectory,
            boolean allowDataLossOnRecovery) {
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.useNoBackupDirectory = useNoBackupDirectory;
        this.allowDataLossOnRecovery = allowDataLossOnRecovery;
    }
}
