/*
 * Exercises GeocoderMessageHandler, which answers one message for a fixed operation code by
 * calling a reply callback. send builds a handler for an op, delivers the message and collects
 * every reply. A message is a list holding an Address and, for most ops, a Long index; a
 * successful reply is a one-element list holding the field value, while a failure is a
 * three-element list of class name, message and cause-plus-stacktrace text.
 */
package unnamed

import android.location.Address
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class GeocoderMessageHandlerTest {
    private val api = object : Geocoder.GeocoderHostApi {}

    private fun send(op: Int, msg: Any?): List<Any?> {
        val replies = ArrayList<Any?>()
        GeocoderMessageHandler(api, op).onMessage(msg) { replies += it }
        return replies
    }

    /**
     * An error reply must be the only reply; its message is checked only by suffix, and its third
     * element must report a null cause.
     */
    private fun assertError(r: List<Any?>, cls: String, text: String) {
        val e = r.single() as List<*>
        assertEquals(cls, e[0])
        assertTrue(e[1] as String, (e[1] as String).endsWith(text))
        assertTrue((e[2] as String).startsWith("Cause: null, Stacktrace: "))
    }

    @Test
    fun eachOperationRepliesWithItsAddressValueOrError() {
        val a = Address(Locale.UK).apply {
            setAddressLine(0, "l0"); latitude = 21.4; longitude = 39.8; adminArea = "adm"
            countryCode = "SA"; countryName = "cn"; featureName = "f"; locality = "Mecca"; phone = "p"
            postalCode = "pc"; premises = "pr"; subAdminArea = "sa"; subLocality = "sl"
            subThoroughfare = "st"; thoroughfare = "t"; url = "u"
        }
        // The value at position op is what op must reply with for this address and index 0L, so
        // the loop below covers op 0 through op 19.
        val expected = listOf("l0", true, "adm", "SA", "cn", "f", 21.4, Locale.UK, "Mecca", 39.8, 0L,
            "p", "pc", "pr", "sa", "sl", "st", "t", "u", true) // op 19: the fallback, hasLatitude
        // The expected value is wrapped twice: once as the single payload and once as the single
        // entry in the collected replies.
        for (op in expected.indices) assertEquals("op $op", listOf(listOf(expected[op])), send(op, listOf(a, 0L)))
        // Index 5 is past the only address line and yields null, while a negative index produces
        // an IllegalArgumentException reply instead of a value.
        assertEquals(listOf(listOf(null)), send(0, listOf(a, 5L)))
        assertError(send(0, listOf(a, -1L)), "IllegalArgumentException", "index = -1 < 0")
        // After the latitude is cleared, op -1 falls through to the default branch and replies
        // false, op 1 still replies true, and op 6, which returned 21.4 above, now replies with an
        // IllegalStateException error.
        a.clearLatitude()
        assertEquals(listOf(listOf(false)), send(-1, listOf(a)))
        assertEquals(listOf(listOf(true)), send(1, listOf(a)))
        assertError(send(6, listOf(a)), "IllegalStateException", "IllegalStateException")
    }

    @Test
    fun wrongShapedMessageThrowsWithoutReply() {
        val replies = ArrayList<Any?>()
        assertThrows(ClassCastException::class.java) {
            GeocoderMessageHandler(api, 8).onMessage("not a list") { replies += it }
        }
        assertTrue(replies.isEmpty())
    }
}
