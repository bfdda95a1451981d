/*
 * Singleton IOException. The private constructor and the anonymous subclass leave INSTANCE as the
 * only object, and it is reused each time it is thrown.
 */
package download.error;

import java.io.IOException;

public abstract class FileBusyException extends IOException {

    private FileBusyException() {
        super("File busy after run");
    }

    public static final FileBusyException INSTANCE = new FileBusyException() { };
}
