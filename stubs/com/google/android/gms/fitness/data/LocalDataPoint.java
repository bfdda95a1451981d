// Stand-in for play-services-fitness (Recording API), which Maven Central does not serve: only the
// members the app calls, with the real library's names. There are no Google Play services here, so the
// client records nothing: subscribing succeeds and a read returns no buckets.
package com.google.android.gms.fitness.data;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class LocalDataPoint {
    private final long startNanos;
    private final long endNanos;
    private final Map<LocalField, LocalValue> values;

    public LocalDataPoint(long startNanos, long endNanos, Map<LocalField, LocalValue> values) {
        this.startNanos = startNanos;
        this.endNanos = endNanos;
        this.values = values;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endNanos, TimeUnit.NANOSECONDS);
    }

    public LocalValue getValue(LocalField field) {
        LocalValue value = values.get(field);
        return value != null ? value : new LocalValue(0);
    }
}
