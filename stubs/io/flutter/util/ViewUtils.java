// Stand-in for the Flutter engine's ViewUtils (the host): only the members this app calls.
package io.flutter.util;

import android.view.View;

public class ViewUtils {
    public interface ViewVisitor {
        boolean run(View view);
    }

    // True if the view is an instance of one of viewTypes; a null view matches none.
    public static boolean isInstanceOfAny(Class<?>[] viewTypes, View view) {
        if (view == null) {
            return false;
        }
        for (Class<?> viewType : viewTypes) {
            if (viewType != null && viewType.isInstance(view)) {
                return true;
            }
        }
        return false;
    }
}
