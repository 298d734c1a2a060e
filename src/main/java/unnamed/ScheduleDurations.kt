/*
 * Packs a duration into one Long. Values within the nanosecond limit are stored as nanoseconds.
 * Larger values are stored as milliseconds, clamped to ±MAX_MILLIS. toDuration picks the encoding
 * from the size of its input. addValuesMixedRanges sums a millisecond part and a nanosecond part,
 * moving to milliseconds when the sum leaves the nanosecond range.
 */
package unnamed

import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

// Raw durations are value shl 1; a low bit of 0 means nanoseconds and 1 milliseconds.
private const val MAX_NANOS = 4_611_686_018_426_999_999L
/**
 * This is 2^62 − 1. Shifted left by one with the low bit set, it becomes Long.MAX_VALUE, the value
 * of RawDurations.INFINITE.
 */
const val MAX_MILLIS = 4_611_686_018_427_387_903L
/**
 * This is MAX_NANOS divided by 1,000,000 and rounded down: the most whole milliseconds that still
 * fit the nanosecond encoding.
 */
private const val MAX_NANOS_IN_MILLIS = 4_611_686_018_426L

object Durations {
    /**
     * For example, 1,500 ms becomes 3,001: shifting gives 3,000, and the added 1 marks
     * milliseconds.
     */
    @JvmStatic
    fun durationOfMillis(millis: Long): Long = (millis shl 1) + 1

    // value in unit as a raw duration
    @JvmStatic
    fun toDuration(value: Long, unit: DurationUnit): Long {
        // For SECONDS the limit is 4,611,686,018, with the fraction truncated; inside it, 2 s
        // converts to 2,000,000,000 ns and is stored as 4,000,000,000.
        val maxNsInUnit = unit.toTimeUnit().convert(MAX_NANOS, TimeUnit.NANOSECONDS)
        return if (value in -maxNsInUnit..maxNsInUnit) {
            TimeUnit.NANOSECONDS.convert(value, unit.toTimeUnit()) shl 1
        } else {
            durationOfMillis(TimeUnit.MILLISECONDS.convert(value, unit.toTimeUnit()).coerceIn(-MAX_MILLIS, MAX_MILLIS))
        }
    }

}

object RawDurations {
    const val INFINITE = Long.MAX_VALUE
    /**
     * This equals durationOfMillis(-MAX_MILLIS), which is -2^63 + 3.
     */
    const val NEG_INFINITE = -9_223_372_036_854_775_805L

    @JvmStatic
    fun isInfinite(raw: Long): Boolean = raw == INFINITE || raw == NEG_INFINITE

    // adds a millisecond part to a nanosecond part
    @JvmStatic
    fun addValuesMixedRanges(millis: Long, nanos: Long): Long {
        val otherMs = nanos / 1_000_000
        val resMs = millis + otherMs
        // Example: millis 2 and nanos 3,500,000 give otherMs 3 and resMs 5, so the result is
        // (5,000,000 + 500,000) shl 1 = 11,000,000. Because the division truncates toward zero,
        // the remainder keeps the sign of nanos.
        return if (resMs in -MAX_NANOS_IN_MILLIS..MAX_NANOS_IN_MILLIS) {
            (resMs * 1_000_000 + (nanos - otherMs * 1_000_000)) shl 1
        } else {
            Durations.durationOfMillis(resMs.coerceIn(-MAX_MILLIS, MAX_MILLIS))
        }
    }
}
