// Stand-in for firebase-storage, which Maven Central does not serve: only the members the app calls,
// with the real library's names. The bucket is a folder of the app's temporary folder (java.io.tmpdir:
// the cache folder on a device); uploads and downloads copy files there at once, for the user signed in
// through the firebase-auth stand-in.
package com.google.firebase.storage;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final File bucket;
    private final String path;

    StorageReference(File bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.startsWith("/") ? pathString.substring(1) : pathString;
        return new StorageReference(bucket, path.isEmpty() ? child : path + "/" + child);
    }

    public FileDownloadTask getFile(File destination) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            return new FileDownloadTask(0, new StorageException(StorageException.ERROR_NOT_AUTHENTICATED, "not signed in"));
        }
        File object = new File(bucket, path);
        if (!object.isFile()) {
            return new FileDownloadTask(0, new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "no object " + path));
        }
        try {
            Files.copy(object.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new FileDownloadTask(destination.length(), null);
        } catch (Exception e) {
            return new FileDownloadTask(0, new StorageException(StorageException.ERROR_UNKNOWN, e.toString()));
        }
    }

    public Task<Void> delete() {
        File object = new File(bucket, path);
        if (!object.isFile()) {
            return Tasks.forException(new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "no object " + path));
        }
        object.delete();
        return Tasks.forResult(null);
    }

    public UploadTask putFile(Uri uri) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            return new UploadTask(0, new StorageException(StorageException.ERROR_NOT_AUTHENTICATED, "not signed in"));
        }
        try {
            File source = new File(uri.getPath());
            File object = new File(bucket, path);
            object.getParentFile().mkdirs();
            Files.copy(source.toPath(), object.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new UploadTask(object.length(), null);
        } catch (Exception e) {
            return new UploadTask(0, new StorageException(StorageException.ERROR_UNKNOWN, e.toString()));
        }
    }
}
