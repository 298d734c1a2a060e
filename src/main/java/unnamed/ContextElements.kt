/*
 * Merges two coroutine contexts; elements of second replace same-key elements of first.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

object ContextElements {
    fun combine(first: CoroutineContext, second: CoroutineContext): CoroutineContext = first + second
}
