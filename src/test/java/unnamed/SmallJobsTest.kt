/*
 * Exercises four small adapters: ContinuationWrapper, TransitionSetCallback, SwitchingIterable and
 * HandlerExecutor. The Continuation subclassed in the first test is the project's own class, while
 * the library continuation it wraps is written with its full name. Transitions and Handlers run on
 * Robolectric, and the main looper is idled by hand so posted work runs at a known point.
 */
package unnamed

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.transition.Fade
import android.transition.Slide
import android.transition.Transition
import android.transition.TransitionSet
import android.view.View
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class SmallJobsTest {
    @Test fun continuationWrapper() {
        var got: Any? = null
        // The completion forwards whatever result it receives to an outer library continuation,
        // which stores it in got.
        val completion = object : Continuation(kotlin.coroutines.Continuation(EmptyCoroutineContext) { got = it.getOrThrow() }) {
            override fun invokeSuspend(result: Result<Any?>) = result.getOrThrow()
        }
        val w = ContinuationWrapper({ _, _ -> "done" }, completion)
        // invokeSuspend records its argument as lastResult, sets labelBits negative and returns
        // the lambda's value; resumeWith then passes that value on to the completion.
        assertEquals("done", w.invokeSuspend("x"))
        assertEquals("x", w.lastResult)
        assertTrue(w.labelBits < 0)
        w.resumeWith(Result.success("y"))
        assertEquals("done", got)
    }

    @Test fun transitionSetCallback() {
        val a = View(RuntimeEnvironment.getApplication())
        val b = View(RuntimeEnvironment.getApplication())
        var removed: Any? = null
        val fade = object : Fade() {
            override fun removeListener(l: Transition.TransitionListener) = super.removeListener(l).also { removed = l }
        }.addTarget(a)
        val set = TransitionSet().addTransition(Fade().addTarget(b)).addTransition(Slide().addTarget(b))
        val cb = TransitionSetCallback(TransitionManager(), fade, arrayListOf(a), set, arrayListOf(b))
        // Starting the first transition clears the targets of the entering transition and of every
        // child of the set.
        cb.onTransitionStart(fade)
        assertEquals(listOf(fade, set.getTransitionAt(0), set.getTransitionAt(1)).map { it.targets }, List(3) { emptyList<View>() })
        cb.onTransitionEnd(fade)
        // Ending it removes the callback itself as a listener.
        assertSame(cb, removed)
        val end = Fade().addTarget(a)
        // With a null first transition, starting the other one still clears its targets.
        TransitionSetCallback(TransitionManager(), null, arrayListOf(b), end, arrayListOf(a)).onTransitionStart(end)
        assertTrue(end.targets.isEmpty())
    }

    @Test fun switchingIterable() {
        // In mode 0 values come from the lambda: the first is at least 65536, and each next one is
        // the previous plus one.
        val it = SwitchingIterable(0, { v: Any -> v as Int + 1 }).iterator()
        val first = it.next() as Int
        assertTrue(first >= 65536)
        assertEquals(first + 1, it.next())
        val source = listOf(1).iterator()
        // Mode 1 returns the given iterator itself.
        assertSame(source, SwitchingIterable(1, source).iterator())
        // A null result from the lambda ends iteration, and a later next throws
        // NoSuchElementException.
        val ending = SwitchingIterable(0, { _: Any -> null }).iterator()
        ending.next()
        assertFalse(ending.hasNext())
        assertThrows(NoSuchElementException::class.java) { ending.next() }
    }

    @Test fun handlerExecutor() {
        var ran = false
        // execute posts to the handler rather than running inline, so the task runs only when the
        // main looper is idled.
        HandlerExecutor(Handler(Looper.getMainLooper()), 0).execute { ran = true }
        assertFalse(ran)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ran)
        val thread = HandlerThread("quit").apply { start() }
        val quit = Handler(thread.looper)
        thread.quit()
        thread.join()
        // After the looper quits, kinds 0 and 1 reject work with a "shutting down" message, while
        // kind 2 accepts it without throwing.
        for (kind in 0..1) assertTrue(assertThrows(RejectedExecutionException::class.java) {
            HandlerExecutor(quit, kind).execute {}
        }.message!!.endsWith(" is shutting down"))
        HandlerExecutor(quit, 2).execute {}
    }
}
