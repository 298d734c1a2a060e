package unnamed;

/**
 * The values of a location request. A minUpdateIntervalMillis of -1 means "not set".
 */
public final class LocationSettings {
    public final long intervalMillis;
    public final int quality;
    public final long minUpdateIntervalMillis;
    public final float minUpdateDistanceMeters;

    public LocationSettings(long intervalMillis, int quality, long minUpdateIntervalMillis, float minUpdateDistanceMeters) {
        this.intervalMillis = intervalMillis;
        this.quality = quality;
        this.minUpdateIntervalMillis = minUpdateIntervalMillis;
        this.minUpdateDistanceMeters = minUpdateDistanceMeters;
    }
}
