/*
 * IOException wrapping an okdownload ResumeFailedCause. The private field is separate from
 * Throwable's own cause, so getCause() does not return it.
 */
package download.error;

import java.io.IOException;

public class ResumeFailedException extends IOException {

    private final com.liulishuo.okdownload.core.cause.ResumeFailedCause cause;

    public ResumeFailedException(com.liulishuo.okdownload.core.cause.ResumeFailedCause cause) {
        super("Resume failed because of " + cause);
        this.cause = cause;
    }
}
