package unnamed

import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import java.lang.ref.WeakReference

/** A named marker, compared only by identity. */
class Symbol(val name: String, val kind: Int)

class EmptyState(val active: Boolean)

/** A feature descriptor. */
class Feature(val name: String, val version: Long)

/** A box; ScheduleUtils.unwrapValue returns [state] when it is non-null. */
class IncompleteStateBox(val state: Any?)

class UnresolvedIntentException(message: String) : Exception(message)

/** Per-view state of unhandled-key dispatch. */
class UnhandledKeyEventManager {
    var viewsWithListeners: Any? = null
    // key code -> the view that recorded it
    var capturedKeys: SparseArray<WeakReference<View>>? = null
    // the last event seen
    var lastEvent: WeakReference<KeyEvent>? = null
}

object Segments {
    val CLOSED: Any = Symbol("CLOSED", 4)
}

/** A segment. */
open class Segment
