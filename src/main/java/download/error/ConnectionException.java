/*
 * IOException carrying a connection failure message, with no extra state.
 */
package download.error;

import java.io.IOException;

public class ConnectionException extends IOException {

    public ConnectionException(String message) {
        super(message);
    }
}
