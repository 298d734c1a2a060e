/*
 * Logs a message built from a format string and its arguments.
 */
package unnamed;

public interface LibraryLogger {
    void log(String format, Object... args);
}
