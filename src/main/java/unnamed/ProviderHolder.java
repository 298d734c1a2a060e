/*
 * Declares a single reset() call that takes no arguments and returns nothing.
 */
package unnamed;

public interface ProviderHolder {
    void reset();
}
