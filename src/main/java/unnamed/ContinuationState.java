package unnamed;

/**
 * The type of a spilled state slot in a continuation.
 */
public interface ContinuationState {
}
