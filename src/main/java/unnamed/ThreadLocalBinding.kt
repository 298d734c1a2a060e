package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** threadLocal holds value while a context with this element runs. */
class ThreadLocalBinding(val value: CoroutineContext, val threadLocal: ThreadLocal<CoroutineContext?>) :
    AbstractCoroutineContextElement(Key) {
    companion object Key : CoroutineContext.Key<ThreadLocalBinding>
}
