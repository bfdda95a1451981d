/*
 * Resizes a double array into a fresh copy.
 */
package app.math;

public abstract class DoubleArrays {
    public static final double[] copyOf(double[] original, int newSize) {
        double[] destination = new double[newSize];
        // Copies min(newSize, length) items: [1,2,3] at size 5 gives [1,2,3,0,0], and at size 2
        // gives [1,2].
        System.arraycopy(original, 0, destination, 0, Math.min(newSize, original.length));
        return destination;
    }
}
