// Stand-in for firebase-storage, which Maven Central does not serve: only the members the app calls,
// with the real library's names. The bucket is a folder of the app's temporary folder (java.io.tmpdir:
// the cache folder on a device); uploads and downloads copy files there at once, for the user signed in
// through the firebase-auth stand-in.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** A transfer that is done when it is created: its listeners get the result as soon as they are added. */
public abstract class StorageTask<ResultT> {
    private final Task<ResultT> task;
    private final ResultT snapshot;

    StorageTask(ResultT snapshot, Exception error) {
        this.snapshot = snapshot;
        this.task = error == null ? Tasks.forResult(snapshot) : Tasks.<ResultT>forException(error);
    }

    public StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        if (task.isSuccessful()) {
            listener.onProgress(snapshot);
        }
        return this;
    }

    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    public StorageTask<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        task.addOnCompleteListener(listener);
        return this;
    }
}
