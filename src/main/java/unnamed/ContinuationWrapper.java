/*
 * Continuation that re-enters a suspend function: invokeSuspend stores the resumed value in
 * lastResult, sets the top bit of labelBits and calls the delegate with this same object, which
 * carries both values.
 */
package unnamed;

public final class ContinuationWrapper extends Continuation {
    public final SuspendFunction delegate;
    public SuspendFunction owner;
    public Object resultA;
    public Object resultB;
    public ContinuationState stateHolder;
    public Object lastResult;
    public int labelBits;

    public ContinuationWrapper(SuspendFunction delegate, Continuation continuation) {
        super(continuation);
        this.delegate = delegate;
    }

    @Override
    public final Object invokeSuspend(Object arg) {
        this.lastResult = arg;
        this.labelBits |= Integer.MIN_VALUE;
        return this.delegate.invoke(null, this);
    }
}
