/*
 * Immutable box for one int, set once in the constructor.
 */
package selmevio.scan;

public class IntHolder {
   private int value;

   public IntHolder(int value) {
      this.value = value;
   }

   public int getValue() {
      return this.value;
   }
}
