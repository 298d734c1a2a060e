package unnamed

enum class d4 { SUSPEND, DROP_OLDEST }

/** A channel configuration; a capacity of Int.MAX_VALUE means unlimited. */
open class h4(val capacity: Int)

/** A buffer that applies [policy] on overflow instead of suspending. */
class S6(capacity: Int, val policy: d4) : h4(capacity)

object e5 {
    // default size of a "buffered" (-2) channel
    const val b: Int = 64
}
