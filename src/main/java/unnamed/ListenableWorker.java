package unnamed;

/**
 * A unit of background work. A worker sets used once it has run, so it is never run twice.
 */
public abstract class ListenableWorker {
    public boolean used;
}
