// Stand-in for play-services-fitness (Recording API), which Maven Central does not serve: only the
// members the app calls, with the real library's names. There are no Google Play services here, so the
// client records nothing: subscribing succeeds and a read returns no buckets.
package com.google.android.gms.fitness;

import android.content.Context;
import com.google.android.gms.fitness.data.LocalDataType;
import com.google.android.gms.fitness.request.LocalDataReadRequest;
import com.google.android.gms.fitness.result.LocalDataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;

public class LocalRecordingClient {
    LocalRecordingClient(Context context) {
    }

    public Task<Void> subscribe(LocalDataType dataType) {
        return Tasks.forResult(null);
    }

    public Task<LocalDataReadResponse> readData(LocalDataReadRequest request) {
        return Tasks.forResult(new LocalDataReadResponse(Collections.emptyList()));
    }
}
