// Stand-in for play-services-fitness (Recording API), which Maven Central does not serve: only the
// members the app calls, with the real library's names. There are no Google Play services here, so the
// client records nothing: subscribing succeeds and a read returns no buckets.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.LocalBucket;
import java.util.List;

public final class LocalDataReadResponse {
    private final List<LocalBucket> buckets;

    public LocalDataReadResponse(List<LocalBucket> buckets) {
        this.buckets = buckets;
    }

    public List<LocalBucket> getBuckets() {
        return buckets;
    }
}
