/*
 * Registers one method channel on the Flutter engine and routes its three calls. Each call stores
 * what it receives in its own shared preferences file, then calls the matching native scheduler,
 * which reads that file back, and replies with null. The order matters: storing must come before
 * scheduling. Unknown method names get notImplemented.
 */
package com.bradarix.awab

import android.content.Context
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import unnamed.ArtworkLoader
import unnamed.CallbackAdapter
import unnamed.DhikrBubbleScheduler
import unnamed.ScheduleUtils

/**
 * Hosts the Flutter UI and takes the three schedules it hands over on one method channel; the
 * native side then runs each of them on its own through AlarmManager.
 */
class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // CHANNEL must match the channel name used on the Dart side, or the calls never arrive.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL)
            .setMethodCallHandler(CallbackAdapter(3, this))
    }

    companion object {
        const val CHANNEL = "com.bradarix.awab/native"

        @JvmStatic
        fun handleMethodCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) {
            when (call.method) {
                "scheduleAdhan" -> {
                    // The schedule arrives as a JSON array string and is stored as is.
                    activity.getSharedPreferences("adhan_schedule_prefs", Context.MODE_PRIVATE)
                        .edit().putString("schedule", call.arguments as String?).apply()
                    // apply() writes to disk later but updates the in-memory preferences at once,
                    // so the scheduler already reads the new schedule.
                    ScheduleUtils.scheduleNext(activity, null)
                    result.success(null)
                }
                "scheduleReminders" -> {
                    activity.getSharedPreferences("reminder_schedule_prefs", Context.MODE_PRIVATE)
                        .edit().putString("schedule", call.arguments as String?).apply()
                    ArtworkLoader.rescheduleReminders(activity, null)
                    result.success(null)
                }
                "setDhikrBubble" -> {
                    // A null or non-map argument throws here, before anything is stored.
                    val args = call.arguments as Map<*, *>
                    // Missing keys fall back to disabled, 60 minutes and the right side.
                    // intervalMinutes may arrive as any Number: 30.0 becomes 30.
                    activity.getSharedPreferences("dhikr_bubble_prefs", Context.MODE_PRIVATE).edit()
                        .putBoolean("enabled", args["enabled"] as Boolean? ?: false)
                        .putInt("interval_minutes", (args["intervalMinutes"] as Number?)?.toInt() ?: 60)
                        .putString("side", args["side"] as String? ?: "right")
                        .apply()
                    // With a null anchor, the next bubble is one interval from now. When the
                    // bubble is disabled, the pending alarm is cancelled instead.
                    DhikrBubbleScheduler.scheduleNext(activity, null)
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        }
    }
}
