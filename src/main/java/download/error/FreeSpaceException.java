/*
 * IOException that records the required and free space. Its message puts free first, for example
 * "100 < 500" when 500 is required and 100 is free.
 */
package download.error;

import java.io.IOException;

public class FreeSpaceException extends IOException {

    private final long requiredSpace;

    private final long freeSpace;

    public FreeSpaceException(long requiredSpace, long freeSpace) {
        super("There is Free space less than Require space: "
                + freeSpace + " < " + requiredSpace);
        this.requiredSpace = requiredSpace;
        this.freeSpace = freeSpace;
    }

}
