package app.protocol;

import app.steps.SensorFilter;

/**
 * Holds a start and end time as public mutable longs, plus a FilterResult source that is set only
 * through the constructor.
 */
public final class TimeWindow {
    public long startTime;
    public long endTime;
    private SensorFilter.FilterResult source;

    /**
     * No check enforces startTime <= endTime, and either time can be reassigned after
     * construction.
     */
    public TimeWindow(long startTime, long endTime, SensorFilter.FilterResult source) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.source = source;
    }

    public final SensorFilter.FilterResult getSource() {
        return this.source;
    }
}
