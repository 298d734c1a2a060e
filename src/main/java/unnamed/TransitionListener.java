package unnamed;

import android.transition.Transition;

/**
 * The firing transition, as seen by a TransitionCallback.
 */
public final class TransitionListener {
    private final Transition transition;

    public TransitionListener(Transition transition) {
        this.transition = transition;
    }

    public void removeListener(TransitionCallback listener) {
        transition.removeListener(listener);
    }
}
