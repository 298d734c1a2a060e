package unnamed;

/**
 * A continuation whose state machine runs in invokeSuspend. It extends the stdlib ContinuationImpl,
 * which takes its context from the completion and resumes the completion with the result.
 */
public abstract class Continuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Continuation(kotlin.coroutines.Continuation<Object> completion) {
        super(completion);
    }
}
