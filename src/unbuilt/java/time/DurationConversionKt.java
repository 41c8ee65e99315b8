/*
 * Converts a long count between DurationUnits by delegating to the TimeUnit each one exposes; both
 * methods convert identically.
 */
package time;

class DurationConversionKt {

   public static final long convertUnits(long value, DurationUnit sourceUnit, DurationUnit targetUnit) {
      return targetUnit.getTimeUnit().convert(value, sourceUnit.getTimeUnit());
   }

   public static final long convertUnitsChecked(long value, DurationUnit sourceUnit, DurationUnit targetUnit) {
      return targetUnit.getTimeUnit().convert(value, sourceUnit.getTimeUnit());
   }

}
