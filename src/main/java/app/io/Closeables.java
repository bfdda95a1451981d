/*
 * Closes a resource after a block ends and keeps any earlier failure of the block as the primary
 * exception.
 */
package app.io;


import java.io.Closeable;

public abstract class Closeables {
    public static final void closeAndSuppress(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                // With no earlier failure, an exception from close passes out unchanged through
                // the outer catch.
                if (cause == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable suppressException) {
                    // A close failure is added to cause as a suppressed exception and not thrown
                    // here; cause itself is never thrown by this method.
                    kotlin.ExceptionsKt.addSuppressed(cause, suppressException);
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows the original throwable unchanged, without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check runs and the throwable leaves as it is.
        throw (T) thrown;
    }
}
