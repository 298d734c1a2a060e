/*
 * Hosts abstract view-drag callback hooks plus a companion of static helpers for scheduling,
 * coroutines, channels, networking, layout grouping, broadcasting, key handling and durations. The
 * main data path is scheduleNext: it reads a JSON schedule from shared preferences, keeps only
 * future entries, writes that list back, refreshes the widget data, then hands the first remaining
 * entry to armAlarm as a broadcast alarm. Among the coroutine helpers, delay finds its scheduler
 * through getDelay, and createScope builds its context with plusContext. findDependents recurses
 * through anchors and mutates the shared groupsFrom list and each widget's group ids.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.NetworkRequest
import android.os.Build
import android.util.Log
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.bradarix.awab.AdhanReceiver
import com.bradarix.awab.R
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.concurrent.Executor
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

/**
 * Subclasses must supply the capture, drag-range, state, position and release callbacks; getCount
 * and getFlags default to 0 and onItemBound does nothing unless overridden.
 */
abstract class ScheduleUtils {
    abstract fun tryCaptureView(pointerId: Int, view: View): Boolean
    open fun getCount(): Int = 0

    open fun getFlags(view: View): Int = 0

    abstract fun getViewHorizontalDragRange(value: Int, view: View): Int

    abstract fun getViewVerticalDragRange(value: Int, view: View): Int

    open fun onItemBound(position: Int, view: View) {}

    abstract fun onViewDragStateChanged(state: Int)

    abstract fun onViewPositionChanged(view: View, left: Int, top: Int)

    abstract fun onViewReleased(view: View, xvel: Float, yvel: Float)

    companion object {
        @JvmField
        val RESUME_TOKEN: Symbol = Symbol("RESUME_TOKEN", 4)

        @JvmField
        val COMPLETING_ALREADY: Symbol = Symbol("COMPLETING_ALREADY", 4)

        @JvmField
        val COMPLETING_WAITING_CHILDREN: Symbol = Symbol("COMPLETING_WAITING_CHILDREN", 4)

        @JvmField
        val COMPLETING_RETRY: Symbol = Symbol("COMPLETING_RETRY", 4)

        @JvmField
        val TOO_LATE_TO_CANCEL: Symbol = Symbol("TOO_LATE_TO_CANCEL", 4)

        @JvmField
        val SEALED: Symbol = Symbol("SEALED", 4)

        @JvmField
        val FALSE: EmptyState = EmptyState(false)

        @JvmField
        val TRUE: EmptyState = EmptyState(true)

        @JvmField
        var appContext: Context? = null

        @JvmField
        val HALF_UP_CODES: ByteArray = byteArrayOf(48, 49, 53, 0)

        @JvmField
        val CODES_010: ByteArray = byteArrayOf(48, 49, 48, 0)

        @JvmField
        var cachedBoolean: Boolean? = null

        @JvmField
        val HALF_DOWN_CODES: ByteArray = byteArrayOf(48, 48, 57, 0)

        @JvmField
        val CEILING_CODES: ByteArray = byteArrayOf(48, 48, 53, 0)

        @JvmField
        val ENABLED_VALUES: ByteArray = byteArrayOf(48, 48, 49, 0)

        @JvmField
        val DISABLED_VALUES: ByteArray = byteArrayOf(48, 48, 49, 0)

        @JvmField
        val FLOOR_CODES: ByteArray = byteArrayOf(48, 48, 50, 0)

        @JvmField
        var reflectedMethod: Method? = null

        @JvmField
        var enabled: Boolean = false

        @JvmField
        val CLIENT_TELEMETRY: Feature = Feature("CLIENT_TELEMETRY", 1L)

        @JvmField
        val initSettings: Array<Feature> = arrayOf(CLIENT_TELEMETRY)

        @JvmStatic
        fun unwrapValue(x: Any?): Any? {
            // When x is an IncompleteStateBox whose state is set, that value is returned in place of
            // x; otherwise x itself.
            val wrapper = x as? IncompleteStateBox
            val state = wrapper?.state
            return if (state != null) state else x
        }

        @JvmStatic
        fun isCapabilityMismatch(firstParent: Int, secondParent: Int, first: Int, second: Int): Boolean {
            // Each side is checked with the same rule, so either side alone makes the result true.
            // For example, (firstParent 3, secondParent 2, first 4, second 4) gives true because
            // first is 4 with a parent other than 2, while (2, 2, 4, 4) gives false.
            return (first == 1 || first == 2) || (first == 4 && firstParent != 2) ||
                    (second == 1 || second == 2) || (second == 4 && secondParent != 2)
        }

        @JvmStatic
        fun createChannel(capacity: Int, onBufferOverflow: BufferOverflow, mask: Int): BufferedChannel {
            // Bit 2 of mask forces SUSPEND whatever overflow policy was passed. For example, mask
            // 2 with DROP_OLDEST and capacity 5 yields BufferedChannel(5), while mask 0 yields
            // ConflatedBufferedChannel(5, DROP_OLDEST).
            val bufferOverflow = if ((mask and 2) != 0) BufferOverflow.SUSPEND else onBufferOverflow
            return when (capacity) {
                Int.MAX_VALUE -> BufferedChannel(Int.MAX_VALUE)
                // A zero capacity with a non-suspending policy gets a one-slot conflated channel
                // instead of a rendezvous channel.
                0 ->
                    if (bufferOverflow === BufferOverflow.SUSPEND) BufferedChannel(0)
                    else ConflatedBufferedChannel(1, bufferOverflow)

                -2 ->
                    if (bufferOverflow === BufferOverflow.SUSPEND) BufferedChannel(ChannelDefaults.DEFAULT_CAPACITY)
                    else ConflatedBufferedChannel(1, bufferOverflow)

                -1 -> {
                    // Capacity -1 accepts only SUSPEND after the mask is applied; any other policy
                    // throws IllegalArgumentException with the message below.
                    require(bufferOverflow === BufferOverflow.SUSPEND) {
                        "CONFLATED capacity cannot be used with non-default onBufferOverflow"
                    }
                    // The conflated case keeps one element and drops older ones, whatever policy
                    // was requested.
                    ConflatedBufferedChannel(1, BufferOverflow.DROP_OLDEST)
                }

                else -> if (bufferOverflow === BufferOverflow.SUSPEND) BufferedChannel(capacity) else ConflatedBufferedChannel(capacity, bufferOverflow)
            }
        }

        // The context's interceptor is used when it implements Delay; otherwise, including when
        // the context has no interceptor, DefaultDelay.instance is returned.
        @JvmStatic
        fun getDelay(context: CoroutineContext): Delay = context.get(ContinuationInterceptor) as? Delay ?: DefaultDelay.instance

        @JvmStatic
        fun scheduleNext(context: Context, nowMillis: Long?) {
            // The schedule is stored as a JSON array string under the key schedule.
            val prefs = context.getSharedPreferences("adhan_schedule_prefs", Context.MODE_PRIVATE)
            val scheduleJson = prefs.getString("schedule", null)
            val array = if (scheduleJson != null) {
                try {
                    JSONArray(scheduleJson)
                } catch (e: Exception) {
                    null
                }
            } else null

            // A missing or unparseable schedule leaves storage, widgets and alarms untouched.
            if (array == null) return

            // With no time given, the cutoff is one minute in the past, so an entry due up to 60
            // seconds ago still counts as upcoming. For example, at 10:00:30 an entry for 10:00:00
            // is kept.
            val now = nowMillis ?: (System.currentTimeMillis() - 60000L)
            var nextEntry: JSONObject? = null
            val futureArray = JSONArray()
            for (i in 0 until array.length()) {
                val entry = array.optJSONObject(i) ?: continue
                // Entries without timeMillis read as 0 and are dropped; non-object elements were
                // skipped above, and kept entries stay in stored order.
                if (entry.optLong("timeMillis") > now) {
                    futureArray.put(entry)
                    // The next entry is the first kept one in array order, not the one with the
                    // smallest time, so the stored list must already be sorted for the earliest
                    // alarm to win.
                    if (nextEntry == null) nextEntry = entry
                }
            }

            // The pruned list replaces the stored one even when it is empty, so past entries are
            // removed before the widget calls below run.
            context.getSharedPreferences("adhan_schedule_prefs", Context.MODE_PRIVATE)
                .edit()
                .putString("schedule", futureArray.toString())
                .apply()

            // Saving the next prayer precedes the widget refresh.
            PrayerWidgetUpdates.saveNextPrayer(context)
            PrayerWidgetUpdates.refresh(context)

            // With no upcoming entry, the method stops here and arms nothing.
            val next = nextEntry ?: return
            val timeMillis = next.optLong("timeMillis")
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as android.app.AlarmManager
            // Each field falls back to a default when missing from the entry, so the receiver
            // always gets the name, sound, mode, kind and minutes extras.
            val intent = android.content.Intent(context, AdhanReceiver::class.java).apply {
                action = "com.bradarix.awab.ADHAN"
                putExtra("prayer_name", next.optString("prayerName", "صلاة"))
                putExtra("sound_name", next.optString("soundName", "adhan_full"))
                putExtra("mode", next.optString("mode", "adhan"))
                putExtra("kind", next.optString("kind", "adhan"))
                putExtra("minutes", next.optInt("minutes", 0))
                // Body and credit are attached only when non-empty, so a receiver can tell absent
                // text from present text.
                next.optString("body").takeIf { it.isNotEmpty() }?.let { putExtra("body", it) }
                next.optString("credit").takeIf { it.isNotEmpty() }?.let { putExtra("credit", it) }
                putExtra("time_millis", timeMillis)
            }
            // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call
            // refreshes its extras and re-arming replaces the alarm set by the previous call.
            val pendingIntent = android.app.PendingIntent.getBroadcast(
                context, 7001, intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_IMMUTABLE
            )
            armAlarm(alarmManager, timeMillis, pendingIntent)
        }

        // Arms pendingIntent at timeMillis, exact when allowed and inexact otherwise.
        @JvmStatic
        fun armAlarm(alarmManager: android.app.AlarmManager, timeMillis: Long, pendingIntent: android.app.PendingIntent) {
            // Below Android 12 exact alarms need no runtime check, so exact is always tried there.
            val exactAllowed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                alarmManager.canScheduleExactAlarms()
            } else true

            try {
                if (exactAllowed) {
                    alarmManager.setExactAndAllowWhileIdle(android.app.AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent)
                } else {
                    alarmManager.setAndAllowWhileIdle(android.app.AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent)
                }
            } catch (e: SecurityException) {
                // If the exact call is refused with SecurityException, the same time is armed
                // inexactly, so an alarm is still set.
                alarmManager.setAndAllowWhileIdle(android.app.AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent)
            }
        }

        @JvmStatic
        suspend fun consumeFlow(source: SuspendingSource, context: String) {
            source.collect(context, Collector(8))
        }

        @JvmStatic
        fun buildNetworkRequest(capabilities: IntArray, transports: IntArray): NetworkRequestCompat {
            val networkRequestBuilder = NetworkRequest.Builder()
            // Capabilities the builder rejects are logged at warning level and
            // skipped rather than failing the request.
            for (capability in capabilities) {
                try {
                    networkRequestBuilder.addCapability(capability)
                } catch (e: IllegalArgumentException) {
                    val logger = LoggerSettings.get()
                    if (logger.minimumLevel <= Log.WARN) {
                        Log.w(NetworkRequestCompat.TAG, "Ignoring adding capability '$capability'", e)
                    }
                }
            }
            // Every default capability not explicitly requested is removed, so the request carries
            // only the asked-for capabilities. For example, asking for none strips all defaults
            // that the builder lets go.
            for (defaultCapability in ScheduleDefaults.DEFAULT_CAPABILITIES) {
                var foundMatch = false
                for (capability in capabilities) {
                    if (defaultCapability == capability) {
                        foundMatch = true
                        break
                    }
                }
                if (!foundMatch) {
                    try {
                        networkRequestBuilder.removeCapability(defaultCapability)
                    } catch (e: IllegalArgumentException) {
                        val logger = LoggerSettings.get()
                        if (logger.minimumLevel <= Log.WARN) {
                            Log.w(NetworkRequestCompat.TAG, "Ignoring removing default capability '$defaultCapability'", e)
                        }
                    }
                }
            }
            // Transport types are added without a catch, so an invalid one propagates out of this
            // method.
            for (transport in transports) {
                networkRequestBuilder.addTransportType(transport)
            }
            val networkRequest = networkRequestBuilder.build()
            return NetworkRequestCompat(networkRequest)
        }

        // For a non-empty context, each of its elements is folded onto base in turn through
        // ContextPlusStep(1).
        @JvmStatic
        fun plusContext(base: CoroutineContext, context: CoroutineContext): CoroutineContext {
            // EmptyCoroutineContext adds nothing, so base is returned unchanged.
            return if (context === EmptyCoroutineContext) base else context.fold(base, ContextPlusStep(1))
        }

        @JvmStatic
        fun findDependents(
            constraintWidget: ConstraintWidget,
            orientation: Int,
            groupsFrom: ArrayList<WidgetGroup>,
            groupToJoin: WidgetGroup?
        ): WidgetGroup? {
            var out = groupToJoin
            // Orientation 0 reads the horizontal group id; every other value, not just 1, reads
            // the vertical one.
            val widgetGroupId = when (orientation) {
                0 -> constraintWidget.horizontalGroup
                else -> constraintWidget.verticalGroup
            }
            // A widget already carrying out's id returns out as is. A widget without an id falls
            // through to join or create a group.
            if (widgetGroupId == -1 || (out != null && widgetGroupId == out.id)) {
                // An id of -1 continues to the joining step below; a matching id means the widget
                // is already placed in out.
                if (widgetGroupId != -1) return out
            } else {
                for (groupFrom in groupsFrom) {
                    if (groupFrom.id == widgetGroupId) {
                        // The widget's id names another group, so out is merged into it and dropped
                        // from the list.
                        if (out != null) {
                            out.moveTo(orientation, groupFrom)
                            groupsFrom.remove(out)
                        }
                        out = groupFrom
                        break
                    }
                }
            }
            // With no group yet, a helper widget joins the group of the first of its widgets
            // already placed in this orientation; otherwise a new group is created. Either way the
            // group is appended to groupsFrom, even when it came from that list.
            if (out == null) {
                if (constraintWidget is HelperWidget) {
                    val widgetsCount = constraintWidget.widgetsCount
                    val widgets = constraintWidget.widgets
                    // first group id already assigned to one of the helper's widgets
                    var found = -1
                    for (k in 0 until widgetsCount) {
                        val widget = widgets[k]
                        if (orientation == 0 && widget.horizontalGroup != -1) {
                            found = widget.horizontalGroup
                            break
                        }
                        if (orientation == 1 && widget.verticalGroup != -1) {
                            found = widget.verticalGroup
                            break
                        }
                    }
                    if (found != -1) {
                        for (groupFrom in groupsFrom) {
                            if (groupFrom.id == found) {
                                out = groupFrom
                                break
                            }
                        }
                    }
                }
                if (out == null) {
                    out = WidgetGroup()
                    out.widgets = ArrayList()
                    out.results = null
                    out.movedToId = -1
                    // Ids come from a shared counter on WidgetGroup, so each new group gets a fresh id.
                    out.id = WidgetGroup.count++
                    out.orientation = orientation
                }
                groupsFrom.add(out)
            }
            val groupId = out.id
            val groupElements = out.widgets
            // A widget reached a second time adds nothing and its anchors are not walked again,
            // which ends the recursion through mutual dependents.
            if (groupElements.contains(constraintWidget)) return out
            groupElements.add(constraintWidget)
            if (constraintWidget is Guideline) {
                val b = constraintWidget.orientation
                // b0 is the other orientation of the guideline's (0 becomes 1, anything else becomes 0), so
                // that side is pulled into this group too.
                val b0 = if (b == 0) 1 else 0
                constraintWidget.anchor.addDependentsToGroup(b0, out, groupsFrom)
            }
            // The id is recorded before walking anchors, so recursive calls that reach this widget
            // see it as already grouped.
            when (orientation) {
                0 -> {
                    constraintWidget.horizontalGroup = groupId
                    constraintWidget.left.addDependentsToGroup(orientation, out, groupsFrom)
                    constraintWidget.right.addDependentsToGroup(orientation, out, groupsFrom)
                }
                else -> {
                    constraintWidget.verticalGroup = groupId
                    constraintWidget.top.addDependentsToGroup(orientation, out, groupsFrom)
                    constraintWidget.baseline.addDependentsToGroup(orientation, out, groupsFrom)
                    constraintWidget.bottom.addDependentsToGroup(orientation, out, groupsFrom)
                }
            }
            // The center anchor is walked for both orientations after the side anchors.
            constraintWidget.center.addDependentsToGroup(orientation, out, groupsFrom)
            return out
        }

        @JvmStatic
        @Throws(UnresolvedIntentException::class)
        fun broadcastBackgroundIntent(context: Context, intent: Intent) {
            var receivers = context.packageManager.queryBroadcastReceivers(intent, 0)
            // A null query result is treated as no receivers, which then throws below.
            if (receivers == null) receivers = listOf<ResolveInfo>()
            // With no matching receiver, UnresolvedIntentException is thrown and nothing is sent.
            if (receivers.isEmpty()) throw UnresolvedIntentException("unable to resolve intent: $intent")
            for (resolveInfo in receivers) {
                // Each receiver gets its own copy, addressed to that receiver alone, so setting the
                // component for one does not change the intent sent to the next.
                val broadcastIntent = Intent(intent)
                // Null entries in the result are skipped without sending anything.
                resolveInfo?.let {
                    broadcastIntent.setComponent(ComponentName(it.activityInfo.packageName, it.activityInfo.name))
                    context.sendBroadcast(broadcastIntent)
                }
            }
        }

        // Continuations are resumed through the given executor.
        @JvmStatic
        fun asCoroutineDispatcher(executor: Executor): ContinuationInterceptor = ExecutorDispatcher(executor)

        @JvmStatic
        suspend fun delay(timeMillis: Long) {
            // Zero or negative times return at once without suspending.
            if (timeMillis > 0L) {
                suspendCoroutineUninterceptedOrReturn<Unit> { rawContinuation ->
                    val continuation = DelayContinuation(1, CoroutineSupport.intercepted(rawContinuation))
                    continuation.initCancellability()
                    // At Long.MAX_VALUE no resume is scheduled, so the coroutine stays suspended.
                    if (timeMillis < Long.MAX_VALUE) {
                        getDelay(continuation.context).scheduleResumeAfterDelay(timeMillis, continuation)
                    }
                    // getResult either returns the suspension marker or a result if the
                    // continuation already finished.
                    continuation.getResult()
                }
            }
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun dispatchUnhandledKey(view: View, event: KeyEvent): Boolean {
            // On Android 9 and later this path always reports the event as not handled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return false

            // The manager lives in a view tag and is created on first use, so state persists per
            // view across calls.
            var manager = view.getTag(R.id.tag_unhandled_key_event_manager) as UnhandledKeyEventManager?
            if (manager == null) {
                manager = UnhandledKeyEventManager()
                manager.viewsWithListeners = null
                manager.capturedKeys = null
                manager.lastEvent = null
                view.setTag(R.id.tag_unhandled_key_event_manager, manager)
            }

            val prevEvent = manager.lastEvent?.get()
            // The same event object seen twice is ignored, so one dispatch is not processed
            // repeatedly.
            if (prevEvent != null && prevEvent === event) return false
            manager.lastEvent = WeakReference(event)

            var target: WeakReference<View>? = null
            if (manager.capturedKeys == null) {
                manager.capturedKeys = SparseArray()
            }
            val unhandledViews = manager.capturedKeys!!
            // A key-up takes its captured view out of the map, ending that key's capture; other
            // actions only look it up.
            if (event.action == KeyEvent.ACTION_UP) {
                val key = event.keyCode
                val index = unhandledViews.indexOfKey(key)
                if (index >= 0) {
                    target = unhandledViews.valueAt(index) as WeakReference<View>?
                    unhandledViews.removeAt(index)
                }
            }
            if (target == null) {
                target = unhandledViews.get(event.keyCode) as WeakReference<View>?
            }
            // Keys with no captured view report not handled.
            if (target == null) return false

            val originalTarget = target.get()
            val listeners = originalTarget?.takeIf { it.isAttachedToWindow }
                ?.getTag(R.id.tag_unhandled_key_listeners) as ArrayList<*>?
            if (listeners != null) {
                val last = listeners.size - 1
                if (last >= 0) {
                    // no listener type is left that the element could be cast to
                    listeners[last]!!.javaClass
                    throw ClassCastException()
                }
            }
            return true
        }

        // Any input type other than TYPE_NULL counts as editable input.
        @JvmStatic
        fun hasInputType(editText: EditText): Boolean = editText.inputType != android.text.InputType.TYPE_NULL

        @JvmStatic
        fun isAtLeastTwo(x: Int): Boolean = x >= 2

        @JvmStatic
        fun isClosedSegment(v: Any?): Boolean = v === Segments.CLOSED

        @JvmStatic
        fun requireSegment(v: Any?): Segment {
            // CLOSED throws IllegalStateException; any other non-Segment value fails at the cast
            // with ClassCastException.
            check(v !== Segments.CLOSED) { "Does not contain segment" }
            return v as Segment
        }

        @JvmStatic
        fun throwIllegalArgument(message: String) {
            throw IllegalArgumentException(message)
        }

        @JvmStatic
        fun createScope(tag: String): NamedScope {
            // The scope runs on Dispatchers.IO with a newly created job, so each call gets an
            // independent job.
            return NamedScope(tag, Producers.empty, ScheduleDefaults.scopeOf(plusContext(Dispatchers.IO, CoroutineSupport.newJob())))
        }

        @JvmStatic
        fun sumDurations(value: Long): Long {
            // The argument is a raw encoded Duration; only positive values are converted, and zero
            // or negative yield 0.
            if (value > 0L) {
                // Adding 999999 ns before truncating rounds a positive duration up to the next
                // whole millisecond. For example, 1,000,001 ns becomes 2,000,000 ns and then 2 ms,
                // while exactly 1,000,000 ns becomes 1,999,999 ns and stays 1 ms.
                val overflowAllowance = Durations.toDuration(999999L, DurationUnit.NANOSECONDS)
                // encoded duration: value in the upper bits, unit flag in the lowest bit
                var sum = value
                // An infinite value stays the sum unchanged, since the finite allowance cannot
                // alter it.
                if (RawDurations.isInfinite(value)) {
                    require(!RawDurations.isInfinite(overflowAllowance) || (value xor overflowAllowance) >= 0) {
                        "Summing infinite durations of different signs yields an undefined result."
                    }
                } else if (RawDurations.isInfinite(overflowAllowance)) {
                    sum = overflowAllowance
                } else {
                    // Both operands in the same unit are added on their halves; results within
                    // nanosecond range keep nanosecond encoding, larger ones become milliseconds.
                    val mask = value.toInt() and 1
                    if (mask == (overflowAllowance.toInt() and 1)) {
                        val half = (value shr 1) + (overflowAllowance shr 1)
                        sum = if (mask == 0) {
                            if (-4611686018426999999L <= half && half < 4611686018427000000L) {
                                half shl 1
                            } else {
                                Durations.durationOfMillis(half / 1000000)
                            }
                        } else {
                            if (-4611686018426L <= half && half < 4611686018427L) {
                                (half * 1000000) shl 1
                            } else {
                                Durations.durationOfMillis(half.coerceIn(-MAX_MILLIS, MAX_MILLIS))
                            }
                        }
                    } else if (mask == 1) {
                        // Mixed units are combined by a helper, with the millisecond operand
                        // passed first.
                        sum = RawDurations.addValuesMixedRanges(value shr 1, overflowAllowance shr 1)
                    } else {
                        sum = RawDurations.addValuesMixedRanges(overflowAllowance shr 1, value shr 1)
                    }
                }
                // whole milliseconds of the sum
                if ((sum.toInt() and 1) == 1 && !RawDurations.isInfinite(sum)) {
                    // A finite millisecond-encoded sum already holds whole milliseconds in its
                    // upper bits.
                    return sum shr 1
                }
                if (sum == RawDurations.INFINITE) return Long.MAX_VALUE
                if (sum == RawDurations.NEG_INFINITE) return Long.MIN_VALUE
                val sourceUnit = if ((sum.toInt() and 1) == 0) DurationUnit.NANOSECONDS else DurationUnit.MILLISECONDS
                // A nanosecond sum is converted with truncation, which together with the added
                // allowance gives the rounded-up milliseconds.
                return DurationUnit.MILLISECONDS.toTimeUnit().convert(sum shr 1, sourceUnit.toTimeUnit())
            }
            // Zero and negative durations yield no delay.
            return 0L
        }
    }

}
