/*
 * Holds a fixed log tag string; the private constructor prevents any instance from being created.
 */
package unnamed;

final class WorkerTag {
    public static final String TAG = "WorkerFactory";

    private WorkerTag() {
    }
}
