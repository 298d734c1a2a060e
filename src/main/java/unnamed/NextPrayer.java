package unnamed;

/**
 * The next adhan as the widgets read it: its name and wall-clock time.
 */
public final class NextPrayer {
    public final String name;
    public final long timeMillis;

    public NextPrayer(String name, long timeMillis) {
        this.name = name;
        this.timeMillis = timeMillis;
    }
}
