/*
 * Offers a single shared FlowCollector; the private constructor leaves the static block as the
 * only place an instance is made.
 */
package app.flow3;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class UnitCollector implements FlowCollector {
    public static final UnitCollector instance;

    private UnitCollector() {}

    /**
     * Discards every value and always returns Unit.
     */
    public Object emit(Object value, Continuation $completion) {
        // Returns immediately and never uses $completion, so a call never suspends.
        return Unit.INSTANCE;
    }

    static {
        instance = new UnitCollector();
    }
}
