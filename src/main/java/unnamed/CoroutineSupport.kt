package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted

object CoroutineSupport {
    private val JOB_KEY = object : CoroutineContext.Key<CoroutineContext.Element> {}

    @JvmStatic
    fun <T> intercepted(continuation: Continuation<T>): Continuation<T> = continuation.intercepted()

    // A new job on each call, so each scope has its own.
    @JvmStatic
    fun newJob(): CoroutineContext = object : AbstractCoroutineContextElement(JOB_KEY) {}
}
