// Stand-in for firebase-storage, which Maven Central does not serve: only the members the app calls,
// with the real library's names. The bucket is a folder of the app's temporary folder (java.io.tmpdir:
// the cache folder on a device); uploads and downloads copy files there at once, for the user signed in
// through the firebase-auth stand-in.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
