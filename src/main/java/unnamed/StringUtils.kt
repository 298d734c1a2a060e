/*
 * Trims whitespace from both ends of text, and reports whether text is empty or all whitespace.
 */
package unnamed

object StringUtils {
    @JvmStatic
    fun trim(text: CharSequence): CharSequence = text.trim()

    @JvmStatic
    fun isBlank(text: CharSequence): Boolean = text.isBlank()
}
