package unnamed

enum class BufferOverflow { SUSPEND, DROP_OLDEST }

/** A channel configuration; a capacity of Int.MAX_VALUE means unlimited. */
open class BufferedChannel(val capacity: Int)

/** A buffer that applies [policy] on overflow instead of suspending. */
class ConflatedBufferedChannel(capacity: Int, val policy: BufferOverflow) : BufferedChannel(capacity)

object ChannelDefaults {
    // default size of a "buffered" (-2) channel
    const val DEFAULT_CAPACITY: Int = 64
}
