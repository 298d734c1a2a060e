/*
 * Replaces every occurrence of one substring with another and returns the resulting string.
 */
package unnamed

object StringPrefixes {
    @JvmStatic
    fun replace(text: String, oldValue: String, newValue: String): String = text.replace(oldValue, newValue)
}
