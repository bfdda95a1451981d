// Stand-in for firebase-storage, which Maven Central does not serve: only the members the app calls,
// with the real library's names. The bucket is a folder of the app's temporary folder (java.io.tmpdir:
// the cache folder on a device); uploads and downloads copy files there at once, for the user signed in
// through the firebase-auth stand-in.
package com.google.firebase.storage;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    FileDownloadTask(long bytes, Exception error) {
        super(error == null ? new TaskSnapshot(bytes) : null, error);
    }

    public static class TaskSnapshot {
        private final long bytes;

        TaskSnapshot(long bytes) {
            this.bytes = bytes;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return bytes;
        }
    }
}
