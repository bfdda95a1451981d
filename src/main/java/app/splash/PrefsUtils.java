/*
 * Stores strings in the private "explore_sp" SharedPreferences. On Android N and later, the file
 * is kept in device-protected storage, so it is readable before the user unlocks the device. Every
 * access goes through getPrefs, and all methods are synchronized on the class.
 */
package app.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public abstract class PrefsUtils {

    public static Context getProtectedContext(Context context) {
        // Below Android N, or when the context already uses device-protected storage, the given
        // context is used unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !context.isDeviceProtectedStorage()) {
            return context.createDeviceProtectedStorageContext();
        }

        return context;
    }

    private static synchronized SharedPreferences getPrefs(Context ctx) {
        Context context = getProtectedContext(ctx);
        return context.getSharedPreferences("explore_sp", Context.MODE_PRIVATE);
    }

    public synchronized static String getString2(Context context, String key, String defalut) {
        return getPrefs(context).getString(key, defalut);
    }

    public static synchronized void putStringAsync(Context context, String key, String value) {
        SharedPreferences prefs = getPrefs(context);
        // apply returns at once and writes to disk in the background; use putStringSync when the
        // value must be on disk before continuing.
        prefs.edit().putString(key, value).apply();
    }

    public static synchronized void putStringSync(Context context, String key, String value) {
        SharedPreferences prefs = getPrefs(context);
        // commit blocks until the write finishes and returns whether it succeeded; that result is
        // discarded here.
        prefs.edit().putString(key, value).commit();
    }
}
