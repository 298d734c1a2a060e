/*
 * An empty marker interface; implementors add no methods.
 */
package unnamed;

public interface CompletionHandler {
}
