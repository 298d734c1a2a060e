package unnamed

import androidx.core.app.NotificationCompat

/** Decorates the custom views, which carry all of the content, and adds nothing of its own. */
class NotificationNoOpStyle : NotificationCompat.DecoratedCustomViewStyle()
