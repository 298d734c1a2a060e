/*
 * Holds one int value that is set at construction and never changes.
 */
package unnamed;

final class StyleValue {
    final int value;

    public StyleValue(int value) {
        this.value = value;
    }
}
