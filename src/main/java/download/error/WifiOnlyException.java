/*
 * IOException with a fixed message for a download blocked outside Wi-Fi.
 */
package download.error;

import java.io.IOException;

public class WifiOnlyException extends IOException {

    public WifiOnlyException() {
        super("Only allows downloading this task on the wifi network type!");
    }
}
