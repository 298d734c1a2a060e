/*
 * Turns a DatabaseConfiguration into an OpenHelper for that database.
 */
package unnamed;

public interface DatabaseOpenHelperFactory {
    OpenHelper createOpenHelper(DatabaseConfiguration configuration);
}
