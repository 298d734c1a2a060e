/*
 * Thin wrappers over newer Android APIs for job stop reasons, mock-location checks, location
 * requests and notification actions, each calling the platform method directly with no version
 * check. buildLocationRequest turns a LocationSettings value into a continuous LocationRequest,
 * and requestLocationUpdates registers a listener for such a request, delivering callbacks through
 * the given HandlerExecutor.
 */
package unnamed;

import android.app.Notification;
import android.app.job.JobParameters;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationRequest;

import androidx.work.WorkInfo;

public abstract class ApiCompat {

    /**
     * Passes the platform stop reason through when it lies in 0 to 15 and folds any other value
     * into WorkInfo.STOP_REASON_UNKNOWN; for example 7 comes back as 7 and 99 as unknown.
     */
    public static int getStopReasonCode(JobParameters jobParameters) {
        int stopReason = jobParameters.getStopReason();
        switch (stopReason) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return stopReason;
            default:
                return WorkInfo.STOP_REASON_UNKNOWN;
        }
    }

    public static boolean isMockLocation(Location location) {
        return location.isMock();
    }

    public static void requestLocationUpdates(LocationManager locationManager, String provider, LocationRequest locationRequest, HandlerExecutor handlerExecutor, LocationListener locationListener) {
        locationManager.requestLocationUpdates(provider, locationRequest, handlerExecutor, locationListener);
    }

    public static void setAuthenticationRequired(Notification.Action.Builder builder, boolean authenticationRequired) {
        builder.setAuthenticationRequired(authenticationRequired);
    }

    public static LocationRequest buildLocationRequest(LocationSettings locationSettings) {
        long interval = locationSettings.intervalMillis;
        LocationRequest.Builder builder = new LocationRequest.Builder(interval).setQuality(locationSettings.quality);
        long minInterval = locationSettings.minUpdateIntervalMillis;
        // A minUpdateIntervalMillis of -1 makes the fastest rate fall back to the regular
        // interval, so interval 5000 with min -1 gives 5000 for both. Duration and update count
        // are set to their maximum values so the request never runs out on its own, and a max
        // update delay of 0 asks for no batching.
        return builder.setMinUpdateIntervalMillis(minInterval != -1 ? minInterval : interval).setDurationMillis(Long.MAX_VALUE).setMaxUpdates(Integer.MAX_VALUE).setMinUpdateDistanceMeters(locationSettings.minUpdateDistanceMeters).setMaxUpdateDelayMillis(0L).build();
    }
}
