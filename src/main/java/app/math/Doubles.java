/*
 * Equality and hashing of doubles by boxed Double rules.
 */
package app.math;

public abstract class Doubles {
    public static final boolean equalExact(double value, double other) {
        // Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ, unlike
        // ==.
        return new Double(value).equals(Double.valueOf(other));
    }

    public static final int hashCodeOf(double value) {
        return new Double(value).hashCode();
    }
}
