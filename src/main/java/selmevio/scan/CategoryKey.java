/*
 * Immutable wrapper for an int; of creates a new instance on each call.
 */
package selmevio.scan;

public class CategoryKey {
   public final int value;

   private CategoryKey(int value) {
      this.value = value;
   }

   public static CategoryKey of(int value) {
      return new CategoryKey(value);
   }
}
