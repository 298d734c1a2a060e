/*
 * Concatenates its string arguments in order, with nothing placed between them.
 */
package unnamed;

final class MessageFormatter {
    private MessageFormatter() {
    }

    static String join(String... parts) {
        return String.join("", parts);
    }
}
