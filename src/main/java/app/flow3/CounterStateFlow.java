package app.flow3;

import oo.a_2;
import app.flow2.c0_2;
import app.flow2.m0_2;

/**
 * Counts an int held inside a c0_2 configured with 1, Integer.MAX_VALUE and DROP_OLDEST and seeded
 * through d. Reads and additions both lock this object.
 */
final class CounterStateFlow extends c0_2 implements m0_2 {
    public CounterStateFlow(int initialValue) {
        super(1, Integer.MAX_VALUE, a_2.DROP_OLDEST);
        d(initialValue);
    }

    @Override
    public Integer getValue() {
        synchronized (this) {
            return ((Number) M()).intValue();
        }
    }

    /**
     * The read of M and the call to d run under one lock, so two concurrent additions cannot lose
     * an update. Example: value 5, delta 3 passes 8 to d and returns d's boolean. The sum wraps
     * past Integer.MAX_VALUE.
     */
    public final boolean addToValue(int delta) {
        synchronized (this) {
            return d(((Number) M()).intValue() + delta);
        }
    }
}
