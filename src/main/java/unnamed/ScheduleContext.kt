package unnamed

import android.content.Context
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
interface Ja {
    fun p(timeMillis: Long, continuation: L4)
}

/** The default delay timer: one daemon thread, started when this object loads. */
object la {
    private val timer = ScheduledThreadPoolExecutor(1) { task ->
        Thread(task, "la-timer").apply { isDaemon = true }
    }.apply { prestartCoreThread() }

    val a: Ja = object : Ja {
        override fun p(timeMillis: Long, continuation: L4) {
            timer.schedule({ continuation.resumeWith(Result.success(Unit)) }, timeMillis, TimeUnit.MILLISECONDS)
        }
    }
}

/** The fold step of context addition; [kind] is always 1. */
class n6(kind: Int) : (CoroutineContext, CoroutineContext.Element) -> CoroutineContext {
    override fun invoke(acc: CoroutineContext, element: CoroutineContext.Element): CoroutineContext = acc + element
}

/** A delay's continuation: resumed either before [r] (no suspension) or after it (resumes [delegate]). */
class L4(resumeMode: Int, private val delegate: Continuation<Unit>) : Continuation<Unit> {
    // 0 undecided, 1 suspended, 2 resumed
    private val decision = AtomicInteger(0)

    @Volatile
    private var result: Result<Unit>? = null

    val g: CoroutineContext get() = delegate.context

    override val context: CoroutineContext get() = delegate.context

    fun s() {
        // no CoroutineContext here holds a cancellable Job, so there is nothing to register with
    }

    fun r(): Any? {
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
class ed(private val executor: Executor) : AbstractCoroutineContextElement(ContinuationInterceptor),
    DispatcherElement {
    override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
        object : Continuation<T> {
            override val context: CoroutineContext get() = continuation.context
            override fun resumeWith(result: Result<T>) {
                executor.execute { continuation.resumeWith(result) }
            }
        }
}

object na {
    // the shared IO dispatcher
    val e: CoroutineContext = ed(Executors.newCachedThreadPool { task -> Thread(task).apply { isDaemon = true } })
}

object AD {
    // NOT_RESTRICTED, TRUSTED, NOT_VPN, NOT_BANDWIDTH_CONSTRAINED: a fresh NetworkRequest.Builder's defaults
    val b: IntArray = intArrayOf(13, 14, 15, 37)

    // a scope is its context
    @JvmStatic
    fun a(context: CoroutineContext): CoroutineContext = context
}

object Yd {
    val f: (Context) -> List<Any> = { emptyList() }
}

/** A named scope holder. */
class Fr(val name: String, val producer: (Context) -> List<Any>, val scope: CoroutineContext)

/** A suspending source. */
interface mr {
    suspend fun b(name: String, collector: y8)
}

/** The collector handed to a source. */
class y8(val kind: Int)
