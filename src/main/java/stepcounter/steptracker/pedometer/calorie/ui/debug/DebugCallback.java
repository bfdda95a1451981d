/*
 * Passes each invoked argument to Trace.record, then returns the value of
 * PreloadStateTask.ignoreState(null) as its result.
 */
package stepcounter.steptracker.pedometer.calorie.ui.debug;

import app.breath.Trace;

public final class DebugCallback implements ao.Function1 {

    @Override
    public final Object invoke(Object obj) {
        Trace.record(obj);
        return PreloadStateTask.ignoreState(null);
    }
}
