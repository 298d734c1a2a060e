package unnamed

import android.content.Context
import android.view.WindowManager

object ContextWrappers {
    // From Android 11 an overlay window must be added through a window context of its type.
    fun wrap(context: Context): Context =
        context.createWindowContext(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, null)
}
