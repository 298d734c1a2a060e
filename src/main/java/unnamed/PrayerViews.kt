package unnamed

/**
 * A pair: a view id with its TextRole for the widgets, or the collapsed and expanded views of a
 * prayer notification.
 */
data class PrayerViews<out A, out B>(@JvmField val first: A, @JvmField val second: B)
