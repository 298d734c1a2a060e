package unnamed

import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import java.lang.ref.WeakReference

/** A named marker, compared only by identity. */
class Te(val name: String, val kind: Int)

class Dc(val active: Boolean)

/** A feature descriptor. */
class Jd(val name: String, val version: Long)

/** A box; ScheduleUtils.unwrapValue returns [a] when it is non-null. */
class si(val a: Any?)

class Wv(message: String) : Exception(message)

/** Per-view state of unhandled-key dispatch. */
class ZA {
    var a: Any? = null
    // key code -> the view that recorded it
    var b: SparseArray<WeakReference<View>>? = null
    // the last event seen
    var c: WeakReference<KeyEvent>? = null
}

object cq {
    // the "closed" marker
    val a: Any = Te("CLOSED", 4)
}

/** A segment. */
open class jv
