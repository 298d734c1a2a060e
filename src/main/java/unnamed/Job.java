/*
 * Declares the contract of a cancellable unit of work: starting it, waiting for it through a
 * continuation, cancelling it with a cause, checking its state, registering completion callbacks
 * and attaching child jobs.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface Job extends JobBase {
    DisposableHandle invokeOnCompletion(JobNode handler);

    Object join(Continuation continuation);

    boolean isActive();

    void cancel(CancellationException cancellationException);

    boolean isCancelled();

    DisposableHandle invokeOnCompletionHandler(boolean onCancelling, boolean invokeImmediately, CompletionHandler completionHandler);

    boolean start();

    ChildHandle attachChild(ChildJob child);

    CancellationException getCancellationException();
}
