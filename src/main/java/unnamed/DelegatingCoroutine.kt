/*
 * Suspends on ValueLoader.load with the given delegate and returns its result.
 */
package unnamed

object DelegatingCoroutine {
    suspend operator fun invoke(delegate: ValueLoader): Any? =
        ValueLoader.load(delegate)
}
