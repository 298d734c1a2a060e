/*
 * Receives one event as an integer code with an accompanying value.
 */
package unnamed;

public interface ProviderBoundary {
    void onEvent(int code, Object value);
}
