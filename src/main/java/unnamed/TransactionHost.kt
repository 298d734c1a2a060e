/*
 * Holds a ThreadLocal that keeps either a coroutine context or null for each thread; it starts out
 * null on every thread.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class TransactionHost {
    val transactionThreadLocal: ThreadLocal<CoroutineContext?> = ThreadLocal()
}
