/*
 * Adapts the platform's Transition.TransitionListener so that subclasses receive start and end
 * events with the firing transition wrapped in a TransitionListener, which lets them remove this
 * callback. The platform overloads are final, and each one wraps the transition in a new
 * TransitionListener per event. Cancel, pause and resume do nothing unless a subclass overrides
 * them.
 */
package unnamed;

import android.transition.Transition;

/**
 * A transition listener whose start and end are handed the firing transition as a
 * TransitionListener.
 */
public abstract class TransitionCallback implements Transition.TransitionListener {
    public abstract void onTransitionStart(TransitionListener transition);

    public abstract void onTransitionEnd(TransitionListener transition);

    @Override
    public final void onTransitionStart(Transition transition) {
        onTransitionStart(new TransitionListener(transition));
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        onTransitionEnd(new TransitionListener(transition));
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
