/*
 * IOException for an unhandled response code. The message includes both the code and the current
 * offset, but only the code is stored as a field.
 */
package download.error;

import java.io.IOException;

public class ResponseCodeException extends IOException {

    private final int responseCode;

    public ResponseCodeException(int responseCode, long offset) {
        super("Response code can't handled on internal " +
                responseCode + " with current offset " + offset);
        this.responseCode = responseCode;
    }

}
