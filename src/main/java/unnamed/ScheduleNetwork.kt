package unnamed

import android.net.NetworkRequest
import android.util.Log

class NetworkRequestCompat(val request: NetworkRequest) {
    companion object {
        val TAG: String = "WM-NetworkRequestCompat"
    }
}

/** The shared log level holder; [minimumLevel] is the minimum level logged. */
class LoggerSettings private constructor(val minimumLevel: Int) {
    companion object {
        private val instance = LoggerSettings(Log.DEBUG)

        @JvmStatic
        fun get(): LoggerSettings = instance
    }
}
