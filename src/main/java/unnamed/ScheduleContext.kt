package unnamed

import android.content.Context
import android.net.NetworkCapabilities
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/** Resumes a continuation with Unit after a delay. */
interface Delay {
    fun scheduleResumeAfterDelay(timeMillis: Long, continuation: DelayContinuation)
}

/** The default delay timer: one daemon thread, started when this object loads. */
object DefaultDelay {
    private val timer = ScheduledThreadPoolExecutor(1) { task ->
        Thread(task, "DefaultDelay-timer").apply { isDaemon = true }
    }.apply { prestartCoreThread() }

    val instance: Delay = object : Delay {
        override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: DelayContinuation) {
            timer.schedule({ continuation.resumeWith(Result.success(Unit)) }, timeMillis, TimeUnit.MILLISECONDS)
        }
    }
}

/** The fold step of context addition; [kind] is always 1. */
class ContextPlusStep(kind: Int) : (CoroutineContext, CoroutineContext.Element) -> CoroutineContext {
    override fun invoke(acc: CoroutineContext, element: CoroutineContext.Element): CoroutineContext = acc + element
}

/** A delay's continuation: resumed either before [getResult] (no suspension) or after it (resumes [delegate]). */
class DelayContinuation(resumeMode: Int, private val delegate: Continuation<Unit>) : Continuation<Unit> {
    // 0 undecided, 1 suspended, 2 resumed
    private val decision = AtomicInteger(0)

    @Volatile
    private var result: Result<Unit>? = null

    override val context: CoroutineContext get() = delegate.context

    fun initCancellability() {
        // no context here holds a cancellable Job, so there is nothing to register with
    }

    fun getResult(): Any? {
        if (decision.compareAndSet(0, 1)) return COROUTINE_SUSPENDED
        return result!!.getOrThrow()
    }

    override fun resumeWith(result: Result<Unit>) {
        this.result = result
        if (decision.compareAndSet(0, 2)) return
        delegate.resumeWith(result)
    }
}

/** A dispatcher that resumes every continuation on [executor]. */
class ExecutorDispatcher(private val executor: Executor) : AbstractCoroutineContextElement(ContinuationInterceptor),
    DispatcherElement {
    override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
        object : Continuation<T> {
            override val context: CoroutineContext get() = continuation.context
            override fun resumeWith(result: Result<T>) {
                executor.execute { continuation.resumeWith(result) }
            }
        }
}

object Dispatchers {
    // the shared IO dispatcher
    val IO: CoroutineContext = ExecutorDispatcher(Executors.newCachedThreadPool { task -> Thread(task).apply { isDaemon = true } })
}

object ScheduleDefaults {
    // a fresh NetworkRequest.Builder's defaults
    val DEFAULT_CAPABILITIES: IntArray = intArrayOf(
        NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED,
        NetworkCapabilities.NET_CAPABILITY_TRUSTED,
        NetworkCapabilities.NET_CAPABILITY_NOT_VPN,
        NetworkCapabilities.NET_CAPABILITY_NOT_BANDWIDTH_CONSTRAINED
    )

    // a scope is its context
    @JvmStatic
    fun scopeOf(context: CoroutineContext): CoroutineContext = context
}

object Producers {
    val empty: (Context) -> List<Any> = { emptyList() }
}

/** A named scope holder. */
class NamedScope(val name: String, val producer: (Context) -> List<Any>, val scope: CoroutineContext)

/** A suspending source. */
interface SuspendingSource {
    suspend fun collect(name: String, collector: Collector)
}

/** The collector handed to a source. */
class Collector(val kind: Int)
