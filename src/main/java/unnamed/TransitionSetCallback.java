/*
 * Transition callback that, when its transition starts, has the owner swap in the start and end
 * target lists for each target that is not null. When the transition ends it removes itself from
 * the transition, so it acts only once.
 */
package unnamed;

import java.util.ArrayList;

public final class TransitionSetCallback extends TransitionCallback {
    public final TransitionManager owner;
    public final Object startTarget;
    public final ArrayList startTargets;
    public final Object endTarget;
    public final ArrayList endTargets;

    public TransitionSetCallback(TransitionManager owner, Object startTarget, ArrayList startTargets, Object endTarget,
            ArrayList endTargets) {
        this.owner = owner;
        this.startTarget = startTarget;
        this.startTargets = startTargets;
        this.endTarget = endTarget;
        this.endTargets = endTargets;
    }

    @Override
    public final void onTransitionStart(TransitionListener transition) {
        if (startTarget != null) {
            owner.replaceTargets(startTarget, startTargets, null);
        }
        if (endTarget != null) {
            owner.replaceTargets(endTarget, endTargets, null);
        }
    }

    @Override
    public final void onTransitionEnd(TransitionListener transition) {
        transition.removeListener(this);
    }
}
