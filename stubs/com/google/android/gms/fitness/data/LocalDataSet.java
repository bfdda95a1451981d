// Stand-in for play-services-fitness (Recording API), which Maven Central does not serve: only the
// members the app calls, with the real library's names. There are no Google Play services here, so the
// client records nothing: subscribing succeeds and a read returns no buckets.
package com.google.android.gms.fitness.data;

import java.util.List;

public final class LocalDataSet {
    private final List<LocalDataPoint> dataPoints;

    public LocalDataSet(List<LocalDataPoint> dataPoints) {
        this.dataPoints = dataPoints;
    }

    public List<LocalDataPoint> getDataPoints() {
        return dataPoints;
    }
}
