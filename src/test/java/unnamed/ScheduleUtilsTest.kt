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

    private fun start(c: CoroutineContext = EmptyCoroutineContext, block: suspend () -> Unit) =
        CountDownLatch(1).also { l -> block.startCoroutine(Continuation(c) { it.getOrThrow(); l.countDown() }) }

    private fun CountDownLatch.done() = assertTrue(await(5, TimeUnit.SECONDS))

    @Test fun valuesAndSegments() {
        assertEquals("x", S.unwrapValue(si("x")))
        val empty = si(null)
        assertSame(empty, S.unwrapValue(empty))
        assertTrue(S.isCapabilityMismatch(0, 0, 1, 0))
        assertFalse(S.isCapabilityMismatch(2, 0, 4, 0))
        assertTrue(S.isClosedSegment(cq.a))
        val seg = jv()
        assertSame(seg, S.requireSegment(seg))
        assertEquals("Does not contain segment",
            assertThrows(IllegalStateException::class.java) { S.requireSegment(cq.a) }.message)
        assertFalse(S.hasInputType(EditText(ctx).apply { inputType = InputType.TYPE_NULL }))
        assertTrue(S.isAtLeastTwo(2))
        assertEquals("m", assertThrows(IllegalArgumentException::class.java) { S.throwIllegalArgument("m") }.message)
    }

    @Test fun createChannel() {
        val s = S.createChannel(0, d4.DROP_OLDEST, 0) as S6
        assertEquals(1 to d4.DROP_OLDEST, s.capacity to s.policy)
        for (c in listOf(S.createChannel(-2, d4.SUSPEND, 0), S.createChannel(-2, d4.DROP_OLDEST, 2))) {
            assertEquals(h4::class, c::class)
            assertEquals(64, c.capacity)
        }
        assertEquals(5, (S.createChannel(5, d4.DROP_OLDEST, 0) as S6).capacity)
        assertEquals("CONFLATED capacity cannot be used with non-default onBufferOverflow",
            assertThrows(IllegalArgumentException::class.java) { S.createChannel(-1, d4.DROP_OLDEST, 0) }.message)
    }

    @Test fun delay() {
        assertSame(la.a, S.getCurrentJob(EmptyCoroutineContext))
        var done = false
        start { S.delay(0); done = true }
        assertTrue(done)
        val t0 = System.nanoTime()
        start { S.delay(150) }.done()
        assertTrue(System.nanoTime() - t0 >= 150_000_000)
        start { repeat(200) { S.delay(1) } }.done()
        val ex = Executors.newSingleThreadExecutor { Thread(it, "ex") }
        var thread = ""
        start(S.asCoroutineDispatcher(ex)) { S.delay(50); thread = Thread.currentThread().name }.done()
        ex.shutdown()
        assertEquals("ex", thread)
    }

    @Test fun contextsAndScopes() {
        val ed1 = ed(Runnable::run)
        val ed2 = ed(Runnable::run)
        assertSame(ed1, S.plusContext(ed1, EmptyCoroutineContext))
        assertSame(ed2, S.plusContext(ed1, ed2)[ContinuationInterceptor])
        val a = S.createScope("settings")
        val b = S.createScope("other")
        assertEquals("settings", a.name)
        assertSame(Yd.f, a.producer)
        assertSame(na.e, a.scope[ContinuationInterceptor])
        val job = a.scope.minusKey(ContinuationInterceptor)
        assertNotSame(EmptyCoroutineContext, job)
        assertNotSame(job, b.scope.minusKey(ContinuationInterceptor))
    }

    @Test fun consumeFlow() {
        var got: Pair<String, Int>? = null
        val src = object : mr { override suspend fun b(name: String, collector: y8) { got = name to collector.kind } }
        start { S.consumeFlow(src, "k") }.done()
        assertEquals("k" to 8, got)
    }

    @Test fun buildNetworkRequest() {
        val r = S.buildNetworkRequest(intArrayOf(12, 999), intArrayOf(NetworkCapabilities.TRANSPORT_WIFI)).request
        assertTrue(r.hasCapability(12) && r.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
        for (c in AD.b) assertFalse(r.hasCapability(c))
    }

    @Test fun updateChain() {
        val (a, b, c, d) = List(4) { N7() }
        a.J.dependents.add(b.H)
        c.I.dependents.add(d.K)
        val groups = ArrayList<iC>()
        for (w in listOf(a, b, c, d)) S.updateChain(w, 0, groups, null)
        assertEquals(listOf(listOf(a, b), listOf(c), listOf(d)), groups.map { it.a })
        val (g, gc, gd) = groups
        assertSame(g, S.updateChain(a, 0, groups, g))
        assertSame(gc, S.updateChain(c, 0, groups, gd))
        assertEquals(listOf(g, gc), groups)
        assertEquals(listOf(c, d), gc.a)
        assertEquals(gc.b, gd.e)
        assertEquals(gc.b, d.m0)
        val helper = Qh().apply { p0 = arrayOf(N7(), a); q0 = 2 }
        assertSame(g, S.updateChain(helper, 0, groups, null))
        val e = N7()
        val guide = Hh().apply { s0.dependents.add(e.I) }
        val gg = S.updateChain(guide, 0, groups, null)!!
        assertEquals(listOf(guide, e), gg.a)
        assertEquals(gg.b, e.n0)
    }

    @Test fun broadcastBackgroundIntent() {
        val intent = Intent("com.example.PING")
        val e = assertThrows(Wv::class.java) { S.broadcastBackgroundIntent(ctx, intent) }
        assertEquals("unable to resolve intent: $intent", e.message)
        for (receiver in listOf("pkg.R", "pkg.S")) {
            val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "pkg"; name = receiver } }
            shadowOf(ctx.packageManager).addResolveInfoForIntent(intent, info)
        }
        S.broadcastBackgroundIntent(ctx, intent)
        val sent = shadowOf(ctx).broadcastIntents
        assertEquals(listOf("pkg/pkg.R", "pkg/pkg.S"), sent.map { it.component!!.flattenToString() })
        assertNull(intent.component)
    }

    @Test fun dispatchUnhandledKey() {
        val view = View(ctx)
        assertFalse(S.dispatchUnhandledKey(view, KeyEvent(KeyEvent.ACTION_UP, 29)))
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 27)
        try {
            val za = ZA().apply { b = SparseArray<WeakReference<View>>().apply { put(29, WeakReference(view)) } }
            view.setTag(R.id.tag_unhandled_key_event_manager, za)
            val up = KeyEvent(KeyEvent.ACTION_UP, 29)
            assertTrue(S.dispatchUnhandledKey(view, up))
            assertEquals(0, za.b!!.size())
            assertFalse(S.dispatchUnhandledKey(view, up))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test fun sumDurations() {
        assertEquals(2, S.sumDurations(3_000_000))
        assertEquals(Long.MAX_VALUE, S.sumDurations(Vb.c))
        assertEquals(0, S.sumDurations(0))
        assertEquals(0, S.sumDurations(-8))
        val ns = 4_611_686_018_426_999_998
        assertEquals((ns.nanoseconds + 999_999.nanoseconds).inWholeMilliseconds, S.sumDurations(ns shl 1))
        val ms = 4_611_686_018_427
        assertEquals((ms.milliseconds + 999_999.nanoseconds).inWholeMilliseconds, S.sumDurations(rE.e(ms)))
    }
}
