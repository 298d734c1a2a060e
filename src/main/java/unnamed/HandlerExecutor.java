/*
 * Executor that posts each command to an Android Handler. Kinds 0 and 1 reject a null command
 * through the exception that getClass throws, and throw RejectedExecutionException when post
 * returns false, as it does once the handler's looper is quitting. Any other kind ignores that
 * result, so a refused command is dropped silently.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutor implements Executor {
    public final int kind;
    public final Handler handler;

    public HandlerExecutor(Handler handler, int type) {
        this.kind = type;
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable command) {
        switch (this.kind) {
            case 0:
                command.getClass();
                if (!handler.post(command)) {
                    throw new RejectedExecutionException(handler + " is shutting down");
                }
                return;
            case 1:
                command.getClass();
                if (!handler.post(command)) {
                    throw new RejectedExecutionException(handler + " is shutting down");
                }
                return;
            default:
                this.handler.post(command);
                return;
        }
    }
}
