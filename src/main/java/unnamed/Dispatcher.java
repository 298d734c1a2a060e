/*
 * Declares one step that hands an event payload from its source to the implementer.
 */
package unnamed;

public interface Dispatcher extends EventBase {
    void dispatch(EventSource eventSource, EventPayload eventPayload);
}
