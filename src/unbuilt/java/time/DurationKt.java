/*
 * Packs a count into a long by shifting it left one bit and setting the low bit, then hands it to
 * Duration.q. As durationOfLong shows, the low bit is 0 when the count is nanoseconds and 1 when
 * it is milliseconds.
 */
package time;

import kotlin.ranges.LongRange;
import kotlin.ranges.RangesKt;

public final class DurationKt {

   public static final long durationOfRawNanos(long value, int isNanos) {
      return packNanos(value, isNanos);
   }

   public static final long durationOfRawMillis(long value) {
      return packMillis(value);
   }

   public static final long durationOfMillisToNanos(long value) {
      return millisToNanos(value);
   }

   private static final long packNanos(long value, int isNanos) {
      return Duration.q((value << 1) + isNanos);
   }

   private static final long packMillis(long value) {
      return Duration.q((value << 1) + 1L);
   }

   private static final long packRaw(long value) {
      return Duration.q(value << 1);
   }

   private static final long millisToNanos(long value) {
      return value * 1000000L;
   }

   public static final long durationOfInt(int value, DurationUnit unit) {
      // Units up to SECONDS convert straight to nanoseconds: 3 SECONDS becomes 3,000,000,000 ns,
      // packed as 6,000,000,000. Larger units go through durationOfLong.
      return unit.compareTo(DurationUnit.SECONDS) <= 0 ? packRaw(DurationConversionKt.convertUnitsChecked(value, unit, DurationUnit.NANOSECONDS)) : durationOfLong(value, unit);
   }

   public static final long durationOfLong(long value, DurationUnit unit) {
      // The fixed nanosecond bound is expressed in the caller's unit; values within ±limit are
      // stored as nanoseconds, others as milliseconds clamped to ±4611686018427387903.
      long limit = DurationConversionKt.convertUnitsChecked(4611686018426999999L, DurationUnit.NANOSECONDS, unit);
      return (new LongRange(-limit, limit)).contains(value) ? packRaw(DurationConversionKt.convertUnitsChecked(value, unit, DurationUnit.NANOSECONDS)) : packMillis(RangesKt.coerceIn(DurationConversionKt.convertUnits(value, unit, DurationUnit.MILLISECONDS), -4611686018427387903L, 4611686018427387903L));
   }

}
