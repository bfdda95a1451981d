package download.error;

import java.io.IOException;

public class ResumeFailedException extends IOException {

    private final kh.b_2 cause;

    public ResumeFailedException(kh.b_2 cause) {
        super("Resume failed because of " + cause);
        this.cause = cause;
    }
}
