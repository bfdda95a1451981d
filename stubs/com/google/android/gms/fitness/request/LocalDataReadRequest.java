// Stand-in for play-services-fitness (Recording API), which Maven Central does not serve: only the
// members the app calls, with the real library's names. There are no Google Play services here, so the
// client records nothing: subscribing succeeds and a read returns no buckets.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.LocalDataType;
import java.util.concurrent.TimeUnit;

public final class LocalDataReadRequest {
    private final LocalDataType dataType;
    private final long bucketMillis;
    private final long startMillis;
    private final long endMillis;

    private LocalDataReadRequest(Builder builder) {
        dataType = builder.dataType;
        bucketMillis = builder.bucketMillis;
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
    }

    public static final class Builder {
        private LocalDataType dataType;
        private long bucketMillis;
        private long startMillis;
        private long endMillis;

        public Builder aggregate(LocalDataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            bucketMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        public LocalDataReadRequest build() {
            return new LocalDataReadRequest(this);
        }
    }
}
