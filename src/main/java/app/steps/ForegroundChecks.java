/*
 * Reports whether an object is a ForegroundServiceStartNotAllowedException, the platform's refusal
 * to start a foreground service.
 */
package app.steps;

import android.app.ForegroundServiceStartNotAllowedException;

public abstract class ForegroundChecks {
    public static boolean isForegroundStartBlocked(Object th) {
        return th instanceof ForegroundServiceStartNotAllowedException;
    }
}
