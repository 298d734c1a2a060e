package unnamed;

/**
 * A suspend function: returns its result, or COROUTINE_SUSPENDED when it will resume continuation
 * later.
 */
public interface SuspendFunction {
    Object invoke(Object arg, Continuation continuation);
}
