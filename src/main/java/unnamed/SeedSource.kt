package unnamed

import java.util.concurrent.atomic.AtomicInteger

/** Hands out 0, 1, 2, ... shared across threads, so each use gets a distinct seed. */
class SeedSource private constructor() {
    private val counter = AtomicInteger()

    fun next(): Int = counter.getAndIncrement()

    companion object {
        @JvmField
        val instance = SeedSource()
    }
}
