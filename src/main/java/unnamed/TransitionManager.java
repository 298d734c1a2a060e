package unnamed;

import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Swaps the targets of a transition, and of every child of a TransitionSet.
 */
public class TransitionManager {
    /**
     * Adds newTargets (none when null) and removes oldTargets, last to first.
     */
    public void replaceTargets(Object transition, ArrayList<View> oldTargets, ArrayList<View> newTargets) {
        Transition t = (Transition) transition;
        if (t instanceof TransitionSet) {
            TransitionSet set = (TransitionSet) t;
            for (int i = 0; i < set.getTransitionCount(); i++) {
                replaceTargets(set.getTransitionAt(i), oldTargets, newTargets);
            }
            return;
        }
        if (newTargets != null) {
            for (View view : newTargets) {
                t.addTarget(view);
            }
        }
        for (int i = oldTargets.size() - 1; i >= 0; i--) {
            t.removeTarget(oldTargets.get(i));
        }
    }
}
