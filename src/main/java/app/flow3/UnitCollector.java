package app.flow3;

import app.core.i0_2;
import app.flow2.g_2;
import qn.f_2;

public final class UnitCollector implements g_2 {
    public static final UnitCollector instance;

    private UnitCollector() {}

    /**
     * Discards every value and always returns i0_2.a.
     */
    public Object emit(Object value, f_2 $completion) {
        return i0_2.a;
    }

    static {
        instance = new UnitCollector();
    }
}
