// Stand-in for play-services-fitness (Recording API), which Maven Central does not serve: only the
// members the app calls, with the real library's names. There are no Google Play services here, so the
// client records nothing: subscribing succeeds and a read returns no buckets.
package com.google.android.gms.fitness.data;

public final class LocalDataType {
    public static final LocalDataType TYPE_STEP_COUNT_DELTA = new LocalDataType("com.google.step_count.delta");

    private final String name;

    private LocalDataType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
