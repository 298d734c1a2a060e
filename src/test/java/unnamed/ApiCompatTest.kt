/*
 * Exercises ApiCompat's helpers against the platform classes Robolectric provides: reading a job's
 * stop reason, the mock flag of a Location, building a LocationRequest from LocationSettings,
 * registering for updates through an executor, and marking a notification action as needing
 * authentication.
 */
package unnamed

import android.app.Notification
import android.app.job.JobParameters
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ApiCompatTest {
    @Test fun stopReason() {
        val params = JobParameters(null, "ns", 1, null, null, null, 0, false, false, false, null, null, null)
        // A stop reason of 13 comes back as set, while 99 is reported as -512.
        params.setStopReason(13, 0, null)
        assertEquals(13, ApiCompat.getStopReasonCode(params))
        params.setStopReason(99, 0, null)
        assertEquals(-512, ApiCompat.getStopReasonCode(params))
    }

    @Test fun mockLocation() {
        assertTrue(ApiCompat.isMockLocation(Location("gps").apply { isMock = true }))
    }

    @Test fun buildLocationRequest() {
        // The four settings become interval, quality, minimum update interval and minimum
        // distance; duration, update count and batching delay stay at their unbounded or zero
        // defaults.
        val r = ApiCompat.buildLocationRequest(LocationSettings(60000, 100, 30000, 5f))
        assertEquals(listOf(60000L, 100, 30000L, 5f, Long.MAX_VALUE, Int.MAX_VALUE, 0L), listOf(r.intervalMillis,
            r.quality, r.minUpdateIntervalMillis, r.minUpdateDistanceMeters, r.durationMillis, r.maxUpdates, r.maxUpdateDelayMillis))
        // A negative minimum interval falls back to the main interval, 60000.
        assertEquals(60000L, ApiCompat.buildLocationRequest(LocationSettings(60000, 100, -1, 5f)).minUpdateIntervalMillis)
    }

    @Test fun requestLocationUpdates() {
        val lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        val request = ApiCompat.buildLocationRequest(LocationSettings(1000, 100, -1, 0f))
        var got: Location? = null
        // Updates run through a HandlerExecutor on the main looper, so the simulated fix reaches
        // the callback only once that looper is idled.
        ApiCompat.requestLocationUpdates(lm, "gps", request, HandlerExecutor(Handler(Looper.getMainLooper()), 0)) { got = it }
        assertEquals(listOf(request), shadowOf(lm).getLocationRequests("gps"))
        shadowOf(lm).simulateLocation(Location("gps").apply { latitude = 21.42 })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(21.42, got!!.latitude, 0.0)
    }

    @Test fun authenticationRequired() {
        val builder = Notification.Action.Builder(null, "Stop", null)
        ApiCompat.setAuthenticationRequired(builder, true)
        assertTrue(builder.build().isAuthenticationRequired)
    }
}
