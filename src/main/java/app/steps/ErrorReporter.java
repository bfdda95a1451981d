/*
 * Sends log lines and caught exceptions to Firebase Crashlytics through one lazily created
 * instance; the static helpers use the app-wide context. Exceptions are recorded only when a
 * SettingsStore flag allows it and a stored count is zero or more. Both values are read once and
 * cached for the life of the instance.
 */
package app.steps;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.attrs.StringDecoder;
import app.remoteconfig.SettingsStore;

public class ErrorReporter {
    public static ErrorReporter instance;
    private int cachedValue = -1;
    /**
     * -2 marks "not read yet", so any value SettingsStore returns, including -1, is cached after
     * the first read.
     */
    private int networkType = -2; // Not initialized
    private int cachedEnabled = -1; // Not initialized

    public static ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    /** Reports [exception] as the app context's (for callers without a context at hand). */
    public static void report(Throwable exception) {
        getInstance().reportException(app.core3.AppContext.INSTANCE.get(), exception);
    }

    /** A line for the crash reports' log. */
    public static void report(String message) {
        getInstance().logMessage(app.core3.AppContext.INSTANCE.get(), message);
    }

    public static void log(String message) {
        report(message);
    }

    public static void logEvent(String message) {
        report(message);
    }

    /**
     * Reads SettingsStore.getUseCount once; later changes to the stored value are not seen by this
     * instance.
     */
    public int getNetworkType(Context context) {
        if (this.networkType == -2) {
            this.networkType = SettingsStore.getUseCount(context);
        }
        return this.networkType;
    }

    public boolean isEnabled(Context context) {
        if (this.cachedEnabled == -1) {
            this.cachedEnabled = SettingsStore.isNonCrashEnabled(context) ? 1 : 0;
        }
        return this.cachedEnabled == 1;
    }

    public boolean hasNetworkType(Context context) {
        return getNetworkType(context) >= 0;
    }

    /**
     * The console line is written before the checks, so null and empty messages still reach the
     * log when logging is on. Crashlytics receives only non-empty messages that come with a
     * context.
     */
    public void logMessage(Context context, String message) {
        try {
            if (AppSettings.isLoggingEnabled()) {
                Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", "") + message);
            }

            if (message == null) return;
            if (message.equals("")) return;
            if (context == null) return;

            FirebaseCrashlytics.getInstance().log(message);

        } catch (Exception e) {
            if (AppSettings.isLoggingEnabled()) {
                Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""), e);
            }
        }
    }

    /**
     * Prints every non-null exception, then records it in Crashlytics only when a context is
     * given, isEnabled is true and getNetworkType is zero or more; for example, a stored count of
     * -1 stops recording.
     */
    public void reportException(Context context, Throwable exception) {
        if (exception != null) {
            exception.printStackTrace();
        }

        if (exception != null) {
            if (context == null) return;
            if (!isEnabled(context)) return;

            if (hasNetworkType(context)) {
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        }
    }
}
