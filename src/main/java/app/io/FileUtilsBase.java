package app.io;

import java.io.File;

/** File helpers of the Kotlin standard library, reached through {@link TraversalBase}. */
public abstract class FileUtilsBase {
    /** Deletes the file or the directory with all it holds; true when everything was deleted. */
    public static boolean deleteRecursively(File file) {
        return kotlin.io.FilesKt.deleteRecursively(file);
    }
}
