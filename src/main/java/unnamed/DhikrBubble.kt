/*
 * Shows a short dhikr phrase as a floating overlay window, or as a notification when the overlay
 * cannot be used. showRandomDhikr picks the text from a user-saved pool or the built-in phrases
 * using a persisted counter, then hands it to show, which builds the window and sets up tap and
 * timeout dismissal. The current bubble is kept in bubbleView, which show and dismiss share, and
 * show calls dismiss first so a new bubble replaces the tracked one.
 */
package unnamed

import android.app.KeyguardManager
import android.content.Context
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.bradarix.awab.R

object DhikrBubble {
    val dhikrPhrases = listOf(
        "سبحان الله وبحمده",
        "أستغفر الله وأتوب إليه",
        "لا حول ولا قوة إلا بالله"
    )

    /**
     * Volatile because it may be read when the delayed dismissal runs, after show has returned.
     */
    @Volatile
    var bubbleView: View? = null

    fun show(context: Context, text: String) {
        dismiss()

        // On Android 11+ the bubble is attached to the default display.
        val bubbleContext = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            val defaultDisplay = displayManager.getDisplay(Display.DEFAULT_DISPLAY)
            context.createDisplayContext(defaultDisplay)
                .createWindowContext(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, null)
        } else {
            context
        }
        val wm = bubbleContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val view = LayoutInflater.from(bubbleContext).inflate(R.layout.dhikr_bubble, null)
        view.findViewById<TextView>(R.id.db_text).text = text

        // Offsets are given in dp and scaled here; at density 2.0 the bubble sits 24px from the
        // side edge and 192px from the top.
        val density = context.resources.displayMetrics.density
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else
            WindowManager.LayoutParams.TYPE_PHONE

        // Not focusable and not touch-modal, so key input and touches outside the bubble still
        // reach the app underneath.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            PixelFormat.TRANSLUCENT
        )
        // The side is read on every show, so a changed setting applies to the next bubble.
        val prefs = context.getSharedPreferences("dhikr_bubble_prefs", Context.MODE_PRIVATE)
        val side = prefs.getString("side", "right") ?: "right"

        // Top corner on the side the user picked.
        params.gravity = Gravity.TOP or (if (side == "left") Gravity.LEFT else Gravity.RIGHT)
        params.x = (12 * density).toInt()
        params.y = (96 * density).toInt()

        // Start transparent; faded in once added.
        view.alpha = 0f

        // A tap fades the bubble out over 220 ms and removes it only when the fade ends.
        view.setOnClickListener { clicked ->
            clicked.animate().alpha(0f).setDuration(220L)
                .withEndAction { dismiss() }
                .start()
        }

        wm.addView(view, params)
        // Set only after addView succeeds; the 20-second timer compares against this reference, so
        // an older timer does not remove a newer bubble.
        bubbleView = view
        // Fade in
        view.animate().alpha(1f).setDuration(200L).start()
        // Auto-dismiss after 20 seconds
        view.postDelayed({ if (bubbleView === view) dismiss() }, 20_000L)
    }

    fun dismiss() {
        val v = bubbleView ?: return
        // Cleared before removal, so a second call returns early instead of removing the same view
        // twice.
        bubbleView = null
        // Removes through the view's own context, the same window context it was added with, and
        // ignores IllegalArgumentException from removeView.
        try { if (v.isAttachedToWindow) v.context.getSystemService(Context.WINDOW_SERVICE)
            .let { (it as WindowManager).removeView(v) } } catch (_: IllegalArgumentException) {}
    }

    @JvmStatic
    fun showRandomDhikr(context: Context): Boolean {
        val appCtx = context.applicationContext
        val pm = appCtx.getSystemService(Context.POWER_SERVICE) as? PowerManager
        // Nothing is shown, not even a notification, while the screen is off.
        if (pm != null && !pm.isInteractive) return false
        // Prefer the configured (user-saved) dhikr pool; fall back to built-in phrases.
        val prefPool = appCtx.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
            .getString("dhikr_pool", null)
        // Entries are separated by the unit separator character, and blank entries are dropped.
        val pool = prefPool?.split("\u001F")?.filter { it.isNotBlank() }
        // The counter is incremented and saved before use, so the first call uses index 1; with
        // three phrases, the calls give 1, 2, 0, 1, and so on.
        val idx = appCtx.getSharedPreferences("dhikr_bubble_prefs", Context.MODE_PRIVATE)
            .let { sp -> val next = sp.getInt("shown", 0) + 1; sp.edit().putInt("shown", next).apply(); next }
        // Falls back to the built-in phrases when no pool is saved or every saved entry is blank.
        val text = if (pool != null && pool.isNotEmpty()) pool[idx % pool.size]
                   else dhikrPhrases[idx % dhikrPhrases.size]

        // On a locked screen the notification is used instead of the overlay bubble.
        val km = appCtx.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        // A missing KeyguardManager counts as unlocked.
        val locked = km?.isKeyguardLocked == true

        if (Settings.canDrawOverlays(appCtx) && !locked) {
            // Returns true only when the overlay was actually added; any exception from show falls
            // back to a notification and returns false.
            return try {
                show(appCtx, text)
                true
            } catch (e: Exception) {
                pushNotificationFallback(appCtx, text); false
            }
        } else {
            pushNotificationFallback(appCtx, text)
            return false
        }
    }

    private fun pushNotificationFallback(ctx: Context, text: String) {
        // Shows the dhikr as a notification when the overlay bubble is not used.
        MediaPrayerNotifier.notifyWithDefaults(
            ctx, text, "dhikr", null, null, 240
        )
    }
}
