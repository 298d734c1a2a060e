/*
 * Covers CallbackAdapter, which is built from an integer and a target and takes on a different
 * role depending on both. Its roles include task and position callbacks, method calls, key-event
 * replies, view-type matching, committing keyboard content, SQLite open helpers, WebView pigeon
 * messages, and replies to proxy creation and reference removal. Channel results pile up in calls.
 * send() runs one message through onMessage and demands exactly one reply: a one-item list on
 * success, or a three-item error.
 */
package unnamed

import android.content.ClipDescription
import android.location.Location
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.view.inputmethod.InputContentInfo
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.widget.Button
import android.widget.TextView
import com.bradarix.awab.MainActivity
import com.zalvevio.geolocator.location.PositionChangedCallback
import io.flutter.embedding.android.KeyboardManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.webviewflutter.*
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.security.PublicKey
import java.security.cert.Certificate
import java.security.cert.CertificateEncodingException

@RunWith(RobolectricTestRunner::class)
class CallbackAdapterTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val calls = ArrayList<Any?>()
    /**
     * Flat record: success adds two entries, error three, notImplemented one.
     */
    private val result = object : MethodChannel.Result {
        override fun success(r: Any?) { calls.addAll(listOf("success", r)) }
        override fun error(c: String?, m: String?, d: Any?) { calls.addAll(listOf(c, m, d)) }
        override fun notImplemented() { calls += "notImplemented" }
    }

    /**
     * Pairs of priority and message for one tag.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.type to it.msg }

    /**
     * Fails unless onMessage replies exactly once, and returns that reply as a list.
     */
    private fun send(kind: Int, target: Any?, msg: Any?): List<*> {
        val replies = ArrayList<Any?>()
        CallbackAdapter(kind, target).onMessage(msg) { replies += it }
        assertEquals(1, replies.size)
        return replies[0] as List<*>
    }

    /**
     * Only the details' fixed prefix is checked, not the stack trace after it.
     */
    private fun assertError(r: List<*>, cls: String, end: String) {
        assertEquals(cls, r[0])
        assertTrue(r[1].toString(), (r[1] as String).endsWith(end))
        assertTrue((r[2] as String).startsWith("Cause: null, Stacktrace: "))
    }

    @Test
    fun successFailureAndMethodCallsReachTheirTargets() {
        val loc = Location("gps")
        var got: Any? = null
        // Kind 1 passes the same Location instance on; kind 2 passes the value to a
        // ResultCallback.
        CallbackAdapter(1, PositionChangedCallback { got = it }).onSuccess(loc)
        assertSame(loc, got)
        CallbackAdapter(2, ResultCallback { got = it }).onSuccess("x")
        assertEquals("x", got)
        // A failure becomes TASK_FAILURE with the exception message and null details; an unknown
        // method through MainActivity ends in notImplemented.
        CallbackAdapter(0, result).onFailure(Exception("boom"))
        CallbackAdapter(3, MainActivity()).onMethodCall(MethodCall("none", null), result)
        assertEquals(listOf("TASK_FAILURE", "boom", null, "notImplemented"), calls)
    }

    @Test
    fun keyEventReplyReachesTheKeyboardCallback() {
        val handled = ArrayList<Boolean>()
        // Kind 7 feeds a reply's handled flag to the inner adapter's callback; a reply without the
        // flag counts as false and logs one error.
        val chain = CallbackAdapter(7, CallbackAdapter(0, KeyboardManager.Responder.OnKeyEventHandledCallback { handled += it }))
        chain.reply(JSONObject("{\"handled\":true}"))
        chain.reply(JSONObject("{}"))
        assertEquals(listOf(true, false), handled)
        assertEquals(Log.ERROR, logs("KeyEventChannel").single().first)
    }

    @Test
    fun runMatchesTheViewTypes() {
        // A Button counts as a TextView; a plain View and null do not.
        val visitor = CallbackAdapter(0, arrayOf<Class<*>?>(TextView::class.java))
        assertTrue(visitor.run(Button(ctx)))
        assertFalse(visitor.run(View(ctx)))
        assertFalse(visitor.run(null))
    }

    @Test
    fun commitContentOffersTheClipAndHonoursThePermissionFlag() {
        val uri = Uri.parse("content://x/1")
        val link = Uri.parse("https://l")
        // Content whose permission request throws SecurityException when fail is true.
        fun info(fail: Boolean) = InputContentInfoWrapper(object : InputContentInfoImpl {
            override val description = ClipDescription("img", arrayOf("image/png"))
            override val contentUri = uri
            override fun linkUri() = link
            override fun inputContentInfo() = InputContentInfo(uri, description)
            override fun requestPermission() { if (fail) throw SecurityException("no") }
        })
        val got = ArrayList<ContentInfo>()
        val holder = InputConnectionHolder(ctx)
        // Records each payload and returns null, marking it all consumed.
        holder.setOnReceiveContentListener(arrayOf("image/*")) { _, p -> got += p; null }
        val adapter = CallbackAdapter(0, holder)
        // Flags 0: the clip holds the content URI, the source is 2 and the link URI is kept.
        assertTrue(adapter.commitContent(info(false), 0, null))
        assertEquals(uri, got[0].clip.getItemAt(0).uri)
        assertEquals(2, got[0].source)
        assertEquals(link, got[0].linkUri)
        // Flags 1: the permission is requested and the InputContentInfo goes into the extras.
        assertTrue(adapter.commitContent(info(false), 1, null))
        assertNotNull(got[1].extras!!.getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", InputContentInfo::class.java))
        // A throwing permission request gives false, skips the listener and logs one warning.
        assertFalse(adapter.commitContent(info(true), 1, null))
        assertEquals(2, got.size)
        assertEquals(Log.WARN, logs("InputConnectionCompat").single().first)
    }

    @Test
    fun createOpenHelperKeepsTheConfiguration() {
        val cb = Any()
        val other = android.content.ContextWrapper(ctx)
        // The context comes from the adapter, not the configuration, and both flags are forced on.
        val h = CallbackAdapter(0, ctx).createOpenHelper(DatabaseConfiguration(other, "awab.db", cb, false, false)) as FrameworkSQLiteOpenHelper
        assertEquals(listOf(ctx, "awab.db", cb, true, true), listOf(h.context, h.name, h.callback, h.useNoBackupDirectory, h.allowDataLossOnRecovery))
        // MediaPrayerNotifier keeps the configuration's context and flags.
        val m = MediaPrayerNotifier.INSTANCE.createOpenHelper(DatabaseConfiguration(other, "n", cb, false, true)) as FrameworkSQLiteOpenHelper
        assertEquals(listOf(other, "n", cb, false, true), listOf(m.context, m.name, m.callback, m.useNoBackupDirectory, m.allowDataLossOnRecovery))
        // With the no-backup directory in use, empty and null names are both rejected.
        for (name in listOf("", null)) {
            val e = assertThrows(IllegalArgumentException::class.java) {
                CallbackAdapter(0, ctx).createOpenHelper(DatabaseConfiguration(ctx, name, cb, false, false))
            }
            assertEquals("Must set a non-null database name to a configuration that uses the no backup directory.", e.message)
        }
    }

    /**
     * getEncoded returns the bytes, or throws when they are null, to drive an error reply.
     */
    class Cert(private val bytes: ByteArray?) : Certificate("X.509") {
        override fun getEncoded() = bytes ?: throw CertificateEncodingException("bad")
        override fun verify(key: PublicKey?) {}
        override fun verify(key: PublicKey?, sigProvider: String?) {}
        override fun toString() = "cert"
        override fun getPublicKey(): PublicKey? = null
    }

    @Test
    fun webviewMessagesCallTheApiAndReply() {
        val seen = ArrayList<Any?>()
        // The handler records the message when it is dispatched; kind 11 sends it, so it lands in
        // seen once the looper idles, ahead of the later entries.
        val msg = Message.obtain(Handler(Looper.getMainLooper()) { seen += it; true })
        assertEquals(listOf(null), send(11, PigeonApiAndroidMessage(), listOf(msg)))
        shadowOf(Looper.getMainLooper()).idle()
        assertArrayEquals(byteArrayOf(1, 2), send(13, PigeonApiCertificate(), listOf(Cert(byteArrayOf(1, 2))))[0] as ByteArray)
        // Kinds 14, 15, 20 and 21 call the supplied callback or create method and reply with one
        // null.
        assertEquals(listOf(null), send(14, PigeonApiCustomViewCallback(), listOf(WebChromeClient.CustomViewCallback { seen += "hidden" })))
        val dl = object : PigeonApiDownloadListener() { override fun create(pigeonIdentifier: Long) { seen += pigeonIdentifier } }
        assertEquals(listOf(null), send(15, dl, listOf(4L)))
        val geo = GeolocationPermissions.Callback { o, a, r -> seen.add(listOf(o, a, r)) }
        assertEquals(listOf(null), send(20, PigeonApiGeolocationPermissionsCallback(), listOf(geo, "https://a.b", true, false)))
        val js = object : PigeonApiJavaScriptChannel() { override fun create(pigeonIdentifier: Long, channelName: String) { seen += channelName } }
        assertEquals(listOf(null), send(21, js, listOf(6L, "ch")))
        // Kind 99 answers whether the named WebView feature is supported.
        assertEquals(listOf(true), send(99, PigeonApiWebViewFeature(), listOf("VISUAL_STATE_CALLBACK")))
        assertEquals(listOf(msg, "hidden", 4L, listOf("https://a.b", true, false), "ch"), seen)
        // Exceptions come back as error replies named by their class.
        assertError(send(13, PigeonApiCertificate(), listOf(Cert(null))), "CertificateEncodingException", "bad")
        assertError(send(99, PigeonApiWebViewFeature(), listOf("NO_SUCH")), "RuntimeException", "Unknown feature NO_SUCH")
    }

    @Test
    fun proxyInstancesRegisterOncePerIdentifier() {
        // The registrar is shared, so identifier 5, once taken through kind 16, is refused again
        // there and by GeocoderHolder.
        val reg = PigeonProxyApiRegistrar()
        assertEquals(listOf(null), send(16, ProxyApiRegistrar(reg), listOf(5L)))
        assertError(send(16, ProxyApiRegistrar(reg), listOf(5L)), "IllegalArgumentException", "5")
        assertEquals(listOf(null), send(19, GeocoderHolder(reg), listOf(6L, 1.0, 2.0, 3.0, 4.0)))
        assertError(send(19, GeocoderHolder(reg), listOf(5L, 1.0, 2.0, 3.0, 4.0)), "IllegalArgumentException", "5")
    }

    @Test
    fun newInstanceRepliesLogOnlyFailures() {
        // Each kind is paired with the API name its log lines use; logs are cleared on each pass.
        for ((kind, api) in listOf(10 to "Address", 12 to "Build", 17 to "Geocoder", 18 to "GeographicBounds", 3 to "Locale")) {
            ShadowLog.reset()
            val adapter = CallbackAdapter(kind, InstanceHolder("inst"))
            // A one-item reply logs nothing; an error triple and a null reply each log one
            // warning, the first quoting the message, the second naming the pigeon_newInstance
            // channel.
            adapter.reply(listOf(null))
            assertTrue(logs("ProxyApiCodec").isEmpty())
            adapter.reply(listOf("c", "bad", null))
            adapter.reply(null)
            val w = logs("ProxyApiCodec")
            assertEquals(listOf(Log.WARN, Log.WARN), w.map { it.first })
            assertTrue(w[0].second, w[0].second.startsWith("Failed to create new Dart proxy instance of $api: inst.") && "bad" in w[0].second)
            assertTrue(w[1].second, "'dev.flutter.pigeon.geocoding_android.$api.pigeon_newInstance'" in w[1].second)
        }
    }

    @Test
    fun removeReferenceFailureLogsTheIdentifier() {
        // Success is silent; an error triple or a null reply each log the same error line with
        // identifier 9.
        val adapter = CallbackAdapter(0, RemoveReferenceHolder(9L))
        adapter.reply(listOf(null))
        adapter.reply(listOf("c", "m", "s"))
        adapter.reply(null)
        val line = Log.ERROR to "Failed to remove Dart strong reference with identifier: 9"
        assertEquals(listOf(line, line), logs("PigeonProxyApiRegistrar"))
    }
}
