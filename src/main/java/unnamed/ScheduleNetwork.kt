package unnamed

import android.net.NetworkRequest
import android.util.Log

class oo(val request: NetworkRequest) {
    companion object {
        // log tag
        val b: String = "WM-NetworkRequestCompat"
    }
}

/** The shared log level holder; [a] is the minimum level logged. */
class rl private constructor(val a: Int) {
    companion object {
        private val instance = rl(Log.DEBUG)

        @JvmStatic
        fun e(): rl = instance
    }
}
