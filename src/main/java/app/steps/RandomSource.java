/*
 * Shared pseudo-random source seeded from the time since boot, with helpers that return a double
 * in a range and an int below a bound.
 */
package app.steps;

import android.os.SystemClock;

import java.util.Random;

public class RandomSource {
    private static RandomSource instance;
    private Random random;

    public RandomSource() {
        this.random = new Random(SystemClock.elapsedRealtime());
    }

    public static synchronized RandomSource getInstance() {
        if (instance == null) {
            instance = new RandomSource();
        }
        return instance;
    }

    public static Random getRandom() {
        RandomSource source = getInstance();
        return source.random;
    }

    public double nextDouble() {
        return this.random.nextDouble();
    }

    /**
     * Returns a value in [min, max) when min < max; for example min 2, max 5 and a draw of 0.5
     * give 2 + 0.5 × 3 = 3.5. Equal bounds return min without drawing.
     */
    public double nextDoubleInRange(double min, double max) {
        double range;
        if (min == max) {
            range = min;
        } else {
            range = nextDouble() * (max - min);
            range += min;
        }
        return range;
    }

    /**
     * Returns 0 for bound 0. Otherwise it draws twice and returns the absolute value of the second
     * draw modulo bound; for example a draw of -7 with bound 5 gives 7 % 5 = 2.
     * Math.abs(Integer.MIN_VALUE) stays negative, so that one draw gives a result of zero or
     * below.
     */
    public int nextIntBelow(int bound) {
        if (bound == 0) {
            return 0;
        }

        this.random.nextInt(); // First call (discarded)
        int randomValue = this.random.nextInt(); // Second call

        int absValue = Math.abs(randomValue);

        // Return modulo bound
        int result = absValue % bound;
        return result;
    }
}
