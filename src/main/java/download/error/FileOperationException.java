/*
 * IOException carrying a file operation failure message, with no extra state.
 */
package download.error;

import java.io.IOException;

public class FileOperationException extends IOException {

    public FileOperationException(String message) {
        super(message);
    }
}
