/*
 * A single-method interface that supplies a CoroutineContext on each call; a Kotlin lambda can
 * implement it.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

fun interface ScopeHandle {
    fun context(): CoroutineContext
}
