/*
 * Power-of-two test for longs.
 */
package app.math;

public abstract class Powers {
    public static final boolean isPowerOfTwo(long value) {
        // value & (value-1) clears the lowest set bit: 8&7 is 0 and 6&5 is 4. Zero and negatives
        // fail the first check.
        return value > 0 && (value & (-1 + value)) == 0;
    }
}
