/*
 * A suspending loader of one value; the companion's load just suspends on the given loader's own
 * load().
 */
package unnamed

fun interface ValueLoader {
    suspend fun load(): Any?

    companion object {
        suspend fun load(loader: ValueLoader): Any? = loader.load()
    }
}
