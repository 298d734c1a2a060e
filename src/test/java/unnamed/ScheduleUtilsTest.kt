/*
 * Covers the ScheduleUtils helpers under Robolectric: value unwrapping and segment checks, channel
 * creation rules, delay on different dispatchers, context merging and scope creation, flow
 * consumption, network request building, constraint-widget grouping, background broadcasts,
 * unhandled-key dispatch and duration conversion. start launches a suspend block in a chosen
 * context through startCoroutine and returns a latch that the completion counts down. done then
 * waits up to five seconds for that latch. Static Build.VERSION state is changed in one test and
 * restored in a finally block.
 */
package unnamed

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.NetworkCapabilities
import android.os.Build
import android.text.InputType
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.bradarix.awab.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.nanoseconds

@RunWith(RobolectricTestRunner::class)
class ScheduleUtilsTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val S = ScheduleUtils

    /**
     * countDown only runs after getOrThrow succeeds, so a block that fails never releases the
     * latch.
     */
    private fun start(c: CoroutineContext = EmptyCoroutineContext, block: suspend () -> Unit) =
        CountDownLatch(1).also { l -> block.startCoroutine(Continuation(c) { it.getOrThrow(); l.countDown() }) }

    private fun CountDownLatch.done() = assertTrue(await(5, TimeUnit.SECONDS))

    @Test fun valuesAndSegments() {
        // A box holding a value is unwrapped, but a box holding null is returned as the same
        // object.
        assertEquals("x", S.unwrapValue(IncompleteStateBox("x")))
        val empty = IncompleteStateBox(null)
        assertSame(empty, S.unwrapValue(empty))
        assertTrue(S.isCapabilityMismatch(0, 0, 1, 0))
        assertFalse(S.isCapabilityMismatch(2, 0, 4, 0))
        assertTrue(S.isClosedSegment(Segments.CLOSED))
        val seg = Segment()
        // requireSegment passes a real Segment through unchanged and throws for the CLOSED marker.
        assertSame(seg, S.requireSegment(seg))
        assertEquals("Does not contain segment",
            assertThrows(IllegalStateException::class.java) { S.requireSegment(Segments.CLOSED) }.message)
        assertFalse(S.hasInputType(EditText(ctx).apply { inputType = InputType.TYPE_NULL }))
        assertTrue(S.isAtLeastTwo(2))
        assertEquals("m", assertThrows(IllegalArgumentException::class.java) { S.throwIllegalArgument("m") }.message)
    }

    @Test fun createChannel() {
        // Capacity 0 with DROP_OLDEST gives a ConflatedBufferedChannel whose capacity becomes 1
        // and keeps the overflow policy.
        val s = S.createChannel(0, BufferOverflow.DROP_OLDEST, 0) as ConflatedBufferedChannel
        assertEquals(1 to BufferOverflow.DROP_OLDEST, s.capacity to s.policy)
        // Capacity -2 gives a plain BufferedChannel of capacity 64 with either policy, including
        // when the third argument is 2.
        for (c in listOf(S.createChannel(-2, BufferOverflow.SUSPEND, 0), S.createChannel(-2, BufferOverflow.DROP_OLDEST, 2))) {
            assertEquals(BufferedChannel::class, c::class)
            assertEquals(64, c.capacity)
        }
        assertEquals(5, (S.createChannel(5, BufferOverflow.DROP_OLDEST, 0) as ConflatedBufferedChannel).capacity)
        // Capacity -1 combined with DROP_OLDEST is rejected with IllegalArgumentException.
        assertEquals("CONFLATED capacity cannot be used with non-default onBufferOverflow",
            assertThrows(IllegalArgumentException::class.java) { S.createChannel(-1, BufferOverflow.DROP_OLDEST, 0) }.message)
    }

    @Test fun delay() {
        // A context with no delay element falls back to the shared DefaultDelay.
        assertSame(DefaultDelay.instance, S.getDelay(EmptyCoroutineContext))
        var done = false
        // delay(0) completes without suspending, so done is already true when start returns, with
        // no latch wait.
        start { S.delay(0); done = true }
        assertTrue(done)
        val t0 = System.nanoTime()
        start { S.delay(150) }.done()
        // Elapsed nanoTime must be at least 150 ms, which shows the delay really waits rather than
        // resuming early.
        assertTrue(System.nanoTime() - t0 >= 150_000_000)
        start { repeat(200) { S.delay(1) } }.done()
        val ex = Executors.newSingleThreadExecutor { Thread(it, "ex") }
        var thread = ""
        // Under an executor dispatcher the code after the delay resumes on the executor thread,
        // named "ex".
        start(S.asCoroutineDispatcher(ex)) { S.delay(50); thread = Thread.currentThread().name }.done()
        ex.shutdown()
        assertEquals("ex", thread)
    }

    @Test fun contextsAndScopes() {
        val ed1 = ExecutorDispatcher(Runnable::run)
        val ed2 = ExecutorDispatcher(Runnable::run)
        // Adding an empty context returns the left context itself, and a right-hand interceptor
        // replaces the left one.
        assertSame(ed1, S.plusContext(ed1, EmptyCoroutineContext))
        assertSame(ed2, S.plusContext(ed1, ed2)[ContinuationInterceptor])
        val a = S.createScope("settings")
        val b = S.createScope("other")
        assertEquals("settings", a.name)
        // A created scope keeps its name, uses the empty producer and runs on Dispatchers.IO; what
        // remains without the interceptor is non-empty and differs per scope.
        assertSame(Producers.empty, a.producer)
        assertSame(Dispatchers.IO, a.scope[ContinuationInterceptor])
        val job = a.scope.minusKey(ContinuationInterceptor)
        assertNotSame(EmptyCoroutineContext, job)
        assertNotSame(job, b.scope.minusKey(ContinuationInterceptor))
    }

    @Test fun consumeFlow() {
        var got: Pair<String, Int>? = null
        // The source records the name and the collector's kind that consumeFlow passes to collect,
        // and the test pins that kind at 8.
        val src = object : SuspendingSource { override suspend fun collect(name: String, collector: Collector) { got = name to collector.kind } }
        start { S.consumeFlow(src, "k") }.done()
        assertEquals("k" to 8, got)
    }

    @Test fun buildNetworkRequest() {
        // Capabilities and transports from the two arrays are added to the request.
        val r = S.buildNetworkRequest(intArrayOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, 999), intArrayOf(NetworkCapabilities.TRANSPORT_WIFI)).request
        assertTrue(r.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && r.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
        // None of the default capabilities may remain on the built request.
        for (c in ScheduleDefaults.DEFAULT_CAPABILITIES) assertFalse(r.hasCapability(c))
    }

    @Test fun findDependents() {
        val (a, b, c, d) = List(4) { ConstraintWidget() }
        // a.right feeds b.left, so a and b share one group, while the vertical link from c.top to
        // d.bottom is not followed for orientation 0, leaving c and d alone.
        a.right.dependents.add(b.left)
        c.top.dependents.add(d.bottom)
        val groups = ArrayList<WidgetGroup>()
        for (w in listOf(a, b, c, d)) S.findDependents(w, 0, groups, null)
        assertEquals(listOf(listOf(a, b), listOf(c), listOf(d)), groups.map { it.widgets })
        val (g, gc, gd) = groups
        // Passing a widget's existing group returns that same group.
        assertSame(g, S.findDependents(a, 0, groups, g))
        // Passing gd for c merges it into c's group: gd is dropped from the list, records gc.id in
        // movedToId, and d's horizontalGroup becomes gc.id.
        assertSame(gc, S.findDependents(c, 0, groups, gd))
        assertEquals(listOf(g, gc), groups)
        assertEquals(listOf(c, d), gc.widgets)
        assertEquals(gc.id, gd.movedToId)
        assertEquals(gc.id, d.horizontalGroup)
        // A helper with a widget already in group g joins g. widgetsCount 2 makes it scan both of
        // its widgets.
        val helper = HelperWidget().apply { widgets = arrayOf(ConstraintWidget(), a); widgetsCount = 2 }
        assertSame(g, S.findDependents(helper, 0, groups, null))
        val e = ConstraintWidget()
        val guide = Guideline().apply { anchor.dependents.add(e.top) }
        // The guideline's anchor dependents join its new group, and e's verticalGroup is set to
        // that group's id.
        val gg = S.findDependents(guide, 0, groups, null)!!
        assertEquals(listOf(guide, e), gg.widgets)
        assertEquals(gg.id, e.verticalGroup)
    }

    @Test fun broadcastBackgroundIntent() {
        val intent = Intent("com.example.PING")
        // With no receivers resolved, the call throws UnresolvedIntentException naming the intent.
        val e = assertThrows(UnresolvedIntentException::class.java) { S.broadcastBackgroundIntent(ctx, intent) }
        assertEquals("unable to resolve intent: $intent", e.message)
        for (receiver in listOf("pkg.R", "pkg.S")) {
            val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "pkg"; name = receiver } }
            shadowOf(ctx.packageManager).addResolveInfoForIntent(intent, info)
        }
        // One explicit copy is sent to each resolved receiver, in resolution order, and the
        // caller's intent is left without a component.
        S.broadcastBackgroundIntent(ctx, intent)
        val sent = shadowOf(ctx).broadcastIntents
        assertEquals(listOf("pkg/pkg.R", "pkg/pkg.S"), sent.map { it.component!!.flattenToString() })
        assertNull(intent.component)
    }

    @Test fun dispatchUnhandledKey() {
        val view = View(ctx)
        // With no manager tag on the view, the key is not handled.
        assertFalse(S.dispatchUnhandledKey(view, KeyEvent(KeyEvent.ACTION_UP, 29)))
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is forced to 27 so the tag-based manager path runs; it is restored in finally
        // because it is a static field that later tests read.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 27)
        try {
            val za = UnhandledKeyEventManager().apply { capturedKeys = SparseArray<WeakReference<View>>().apply { put(29, WeakReference(view)) } }
            view.setTag(R.id.tag_unhandled_key_event_manager, za)
            val up = KeyEvent(KeyEvent.ACTION_UP, 29)
            // The captured key is consumed once: the first up event returns true and removes the
            // entry, and a repeat returns false.
            assertTrue(S.dispatchUnhandledKey(view, up))
            assertEquals(0, za.capturedKeys!!.size())
            assertFalse(S.dispatchUnhandledKey(view, up))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test fun sumDurations() {
        // Raw 3_000_000 is 1_500_000 shl 1; adding 999_999 ns gives 2_499_999 ns, which is 2 whole
        // milliseconds, matching the formula checked below.
        assertEquals(2, S.sumDurations(3_000_000))
        assertEquals(Long.MAX_VALUE, S.sumDurations(RawDurations.INFINITE))
        assertEquals(0, S.sumDurations(0))
        // Zero and negative inputs both yield 0, and INFINITE yields Long.MAX_VALUE.
        assertEquals(0, S.sumDurations(-8))
        // ns shl 1 is still positive, since 9_223_372_036_853_999_996 is below Long.MAX_VALUE, and
        // the result is ns rounded up to the next whole millisecond.
        val ns = 4_611_686_018_426_999_998
        assertEquals((ns.nanoseconds + 999_999.nanoseconds).inWholeMilliseconds, S.sumDurations(ns shl 1))
        val ms = 4_611_686_018_427
        // For a millisecond-based value the extra 999_999 ns stays under one millisecond, so the
        // result is ms itself.
        assertEquals((ms.milliseconds + 999_999.nanoseconds).inWholeMilliseconds, S.sumDurations(Durations.durationOfMillis(ms)))
    }
}
