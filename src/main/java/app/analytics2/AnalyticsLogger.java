/*
 * Forwards app events to Firebase Analytics, but only while a preference flag read once from
 * AdPrefs is 1. Every public entry point ends in either logEventWithRefresh or logArrays. Both
 * copy the supported value types into a fresh Bundle, cut keys and event names to 40 characters
 * and string values to 100, and then call FirebaseAnalytics.logEvent. The static enabledState
 * cache is shared by all calls. Only logEventWithRefresh can go on to call EventLogger.refresh
 * after a successful log.
 */
package app.analytics2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Set;

import app.prefs.AdPrefs;
import app.events2.EventLogger;
import app.attrs.StringDecoder;

public abstract class AnalyticsLogger {

    /**
     * Holds three states: -1 means the flag has not been read yet, 1 means logging is enabled, and
     * any other value means disabled. Nothing in this class resets it, so the flag is read at most
     * once per process.
     */
    private static int enabledState = -1;

    private static boolean isEnabled(Context context) {
        if (enabledState == -1) {
            // Defaults to 1, so a missing preference counts as enabled.
            enabledState = AdPrefs.getInt(context, StringDecoder.decode("", ""), 1);
        }
        return enabledState == 1;
    }

    /**
     * Always asks for the EventLogger refresh after logging.
     */
    public static void logEvent(Context context, String eventName, Bundle params) {
        logEventWithRefresh(context, eventName, params, true);
    }

    /**
     * Locks on the class, so events from several threads are logged one at a time. A null context
     * or the disabled flag drops the event silently. Any Throwable from copying or from Firebase
     * is printed and swallowed, so callers never see a failure.
     */
    public static synchronized void logEventWithRefresh(Context context, String eventName, Bundle params, boolean refresh) {
        if (context == null) {
            return;
        }
        if (!isEnabled(context)) {
            return;
        }
        try {
            // Values of any other type, including null, nested bundles and arrays, are silently
            // left out. For example, a 45-character String key is stored under its first 40
            // characters.
            Bundle b = new Bundle();
            if (params != null) {
                Set<String> keys = params.keySet();
                for (String k : keys) {
                    Object o = params.get(k);
                    if (o instanceof String) {
                        b.putString(truncateName(k), truncateValue((String) o));
                    } else if (o instanceof Integer) {
                        b.putInt(truncateName(k), (Integer) o);
                    } else if (o instanceof Long) {
                        b.putLong(truncateName(k), (Long) o);
                    } else if (o instanceof Float) {
                        b.putFloat(truncateName(k), (Float) o);
                    } else if (o instanceof Double) {
                        b.putDouble(truncateName(k), (Double) o);
                    } else if (o instanceof Boolean) {
                        b.putBoolean(truncateName(k), (Boolean) o);
                    }
                }
            }
            // A null event name stays null after truncation and is handed to Firebase that way;
            // anything it throws is caught below.
            FirebaseAnalytics.getInstance(context).logEvent(truncateName(eventName), b);
            // Runs only if the Firebase call returned without throwing.
            if (refresh) {
                EventLogger.refresh(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void logPair(Context context, String eventName, String k, String v) {
        logPairWithSummary(context, eventName, k, v, false);
    }

    /**
     * With a null or empty key, eventName is logged with no parameters. Otherwise it is logged
     * with the single pair k=v, and logEvent truncates both. When toEvents is true, a second event
     * with a fixed decoded name is logged as well, carrying k and v under two fixed parameter
     * names. Each logEvent call triggers its own EventLogger refresh, so toEvents causes two
     * refreshes.
     */
    public static void logPairWithSummary(Context context, String eventName, String k, String v, boolean toEvents) {
        if (TextUtils.isEmpty(k)) {
            logEvent(context, eventName, null);
            if (toEvents) {
                logEvent(context, StringDecoder.decode("", ""), null);
            }
        } else {
            Bundle b = new Bundle();
            b.putString(k, v);
            logEvent(context, eventName, b);

            if (toEvents) {
                Bundle events = new Bundle();
                events.putString(StringDecoder.decode("", ""), truncateValue(k));
                events.putString(StringDecoder.decode("", ""), truncateValue(v));
                logEvent(context, StringDecoder.decode("", ""), events);
            }
        }
    }

    /**
     * Has the same null and enabled gating as logEventWithRefresh, but it takes no lock, never
     * refreshes EventLogger and keeps only String and Long values. The loop runs over keys.length.
     * If values is shorter, the resulting index error is caught below and nothing is logged.
     */
    public static void logArrays(Context context, String eventName, String[] keys, Object[] values) {
        if (context == null) {
            return;
        }
        if (!isEnabled(context)) {
            return;
        }
        try {
            Bundle b = new Bundle();
            if (keys != null && values != null) {
                for (int i = 0; i < keys.length; i++) {
                    if (values[i] instanceof String) {
                        b.putString(truncateName(keys[i]), truncateValue((String) values[i]));
                    } else if (values[i] instanceof Long) {
                        b.putLong(truncateName(keys[i]), (Long) values[i]);
                    }
                }
            }
            FirebaseAnalytics.getInstance(context).logEvent(truncateName(eventName), b);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void logTwoValues(Context context, String screenName, String itemName) {
        // Logs one fixed-name event with screenName and itemName under two fixed parameter names.
        // A null argument fails the instanceof String check in logArrays and is left out.
        logArrays(context, StringDecoder.decode("", ""), new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", "")}, new String[]{screenName, itemName});
    }

    // Keeps at most the first 40 characters.
    private static String truncateName(String key) {
        // Null passes through unchanged. A 52-character key becomes its first 40 characters, and a
        // shorter key is returned whole.
        if (key == null) return null;
        return key.substring(0, Math.min(40, key.length()));
    }

    // Keeps at most the first 100 characters.
    private static String truncateValue(String val) {
        // Null passes through unchanged. For example, a 130-character value becomes its first 100
        // characters.
        if (val == null) return null;
        return val.substring(0, Math.min(100, val.length()));
    }
}
