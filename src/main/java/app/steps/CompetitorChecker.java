/*
 * Decides whether any app from a set of listed packages is installed, and keeps the answer in
 * memory and in the "init" preferences. startCompetitorCheck marks a check as running and starts
 * CompetitorCheckTask, which calls checkRemoteConfig. A stored preference answers at once;
 * otherwise that method reports null and, when enabled, starts a Firebase Remote Config fetch. The
 * null makes the callbacks run checkLocalInstalls on another thread, which matches installed
 * packages against asset lists. It then waits up to 10 seconds on the shared lock for the fetched
 * list and checks that list too. applyCompetitorResult records the final answer that
 * getCachedResult returns.
 */
package app.steps;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import app.analytics2.PackageUtils;
import assets.AssetReader;
import app.attrs.StringDecoder;
import app.debug.DebugFlags;
import app.stats.Logger;
import app.prefs.AdPrefs;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompetitorChecker {
    /**
     * Zero-length array used only as a monitor: the fetch listener notifies on it and the
     * local-check thread waits on it for the fetched list.
     */
    private static final byte[] lock = new byte[0];
    /**
     * startCompetitorCheck sets this without synchronization and applyCompetitorResult clears it;
     * getCachedResult reads it to tell a running check from one that was never started.
     */
    private boolean checkInProgress = false;
    /**
     * Only applyCompetitorResult writes it, so it stays -1 until some check has reached that
     * method.
     */
    private int cachedState = -1; // -1=not done, 0=false, 1=true
    private static CompetitorChecker instance;
    /**
     * Static, so it is shared by all instances. It is true from the start of the fetch until the
     * fetch listener finishes, on success or failure, and is written under lock.
     */
    private static boolean remoteChecking;
    /**
     * CompetitorCheckTask replaces it with the RemoteConfigFlags value before checkRemoteConfig
     * runs. When it is false no fetch starts, so the local check never waits.
     */
    private boolean remoteEnabled = true;
    /**
     * Set when getCachedResult is asked while a check is still running. From then on
     * applyCompetitorResult writes false to the preference, while cachedState still records the
     * real result.
     */
    private boolean forcedOff = false;

    /**
     * true or false is a settled answer; null means no answer yet. From the remote step, null
     * makes the callbacks start the local check; from the local step, the callbacks record it as
     * false.
     */
    public interface BooleanCallback {
        void onResult(Boolean b);
    }

    /**
     * Creates the shared checker lazily; synchronized so that concurrent first calls get the same
     * object.
     */
    public static synchronized CompetitorChecker getInstance() {
        if (instance == null) {
            instance = new CompetitorChecker();
        }
        return instance;
    }

    /**
     * Answers from the "Competitor" preference when it exists. Otherwise it reports null so the
     * caller moves on to the local check. If remoteEnabled is true it first sets remoteChecking
     * and starts a fetch, whose listener stores the fetched string through AdPrefs and then clears
     * the flag.
     */
    private void checkRemoteConfig(final Context context, final BooleanCallback callback) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("init", 0);
            String prefKey = "Competitor";

            // A stored answer from an earlier run wins and no fetch is made; the default true is
            // never returned because the key is known to exist.
            if (prefs.contains(prefKey)) {
                callback.onResult(Boolean.valueOf(prefs.getBoolean(prefKey, true)));
            } else if (remoteEnabled) {
                // remoteChecking must be true before callback.onResult(null) below. That call
                // starts the local-check thread, which waits only if it already sees the flag set.
                synchronized (lock) {
                    remoteChecking = true;
                }

                // Return null to indicate check is pending
                callback.onResult(null);

                // Start time for the elapsed milliseconds that are logged when the fetch
                // completes.
                final long startTime = SystemClock.elapsedRealtime();

                final OnCompleteListener listener = new OnCompleteListener()
                {
                    @Override
                    public void onComplete(Task task) {
                        try {
                            Logger.getInstance().log(context, StringDecoder.decode("", "") + task.isComplete() + StringDecoder.decode("", "") + (SystemClock.elapsedRealtime() - startTime));

                            // onComplete runs after success or failure, and isComplete is true in
                            // both cases, so the value is read and stored even after a failed
                            // fetch.
                            if (task.isComplete()) {
                                String configValue = FirebaseRemoteConfig.getInstance().getString(StringDecoder.decode("", ""));
                                AdPrefs.putString(context, StringDecoder.decode("", ""), configValue);
                            }

                            // Clearing the flag and calling notifyAll under the same lock lets a
                            // waiting local-check thread go on at once instead of running out its
                            // 10 second timeout.
                            synchronized (getLock()) {
                                setRemoteChecking(false);
                                getLock().notifyAll();
                            }
                        } catch (Exception e) {
                            // On this path the flag is cleared but no notify is sent, so a thread
                            // that is already waiting runs until its timeout.
                            synchronized (getLock()) {
                                setRemoteChecking(false);
                            }
                            e.printStackTrace();
                            Logger.getInstance().logError(context, e);
                        }
                    }
                };

                // The listener is registered after callback.onResult(null) has returned, so the
                // local-check thread may already be running before the fetch starts.
                FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(listener);
            } else {
                // With remote config off, null sends the caller straight to the local check;
                // remoteChecking stays false there, so that check does not wait.
                callback.onResult(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure raised before any answer arrives is reported as false, and
            // RemoteResultCallback applies that directly without running a local check.
            callback.onResult(false);
            Logger.getInstance().logError(context, e);
        }
    }

    /**
     * In debug builds it returns at once and the callback is never called, so no result is
     * applied. Otherwise a named thread tries three sources in order and reports true at the first
     * match: the packaged name list, the packaged pattern list, then the fetched list after
     * waiting for the fetch. No match gives false; an unexpected error gives null.
     */
    private void checkLocalInstalls(final Context context, final BooleanCallback callback) {
        if (DebugFlags.isDebug()) {
            return;
        }

        final String threadName = "checkLocalInstalls";

        new Thread(new Runnable() {
            public void run() {
                try {
                    // Get installed apps (non-system)
                    Set<String> installedApps = new HashSet<>();

                    try {
                        List<PackageInfo> packages = context.getApplicationContext()
                                .getPackageManager()
                                .getInstalledPackages(8192);

                        for (PackageInfo pkg : packages) {
                            ApplicationInfo appInfo = pkg.applicationInfo;
                            // Skip system apps
                            if (appInfo == null || (appInfo.flags & 1) == 0) {
                                installedApps.add(pkg.packageName);
                            }
                        }

                        // Removes one decoded package name before matching, so that name can never
                        // count as a match in the set checks.
                        installedApps.remove(StringDecoder.decode("", ""));
                        Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", "") + installedApps.size());

                    } catch (Throwable e) {
                        // If listing fails, the set may be empty or partial; an empty set makes
                        // the loop below look up each name on its own through PackageUtils.
                        e.printStackTrace();
                        Logger.getInstance().logError(context, e);
                    }

                    // Check from assets
                    String assetFile = StringDecoder.decode("", "");
                    String assetContent = AssetReader.readAsset(context.getAssets(), assetFile);

                    // The asset holds a JSON array of package names; a missing or empty asset
                    // skips this stage.
                    if (!TextUtils.isEmpty(assetContent)) {
                        JSONArray array = new JSONArray(assetContent);

                        for (int i = 0; i < array.length(); i++) {
                            String packageName = array.getString(i);

                            // With a non-empty set, membership decides; with an empty set, each
                            // name is looked up on its own through PackageUtils.
                            if (installedApps.size() > 0) {
                                if (installedApps.contains(packageName)) {
                                    Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", "") + packageName);
                                    callback.onResult(true);
                                    Logger.getInstance().log(context, StringDecoder.decode("", "") + packageName);
                                    return;
                                }
                            } else if (PackageUtils.isPackageInstalled(context, packageName)) {
                                callback.onResult(true);
                                Logger.getInstance().log(context, StringDecoder.decode("", "") + packageName);
                                return;
                            }
                        }
                    }

                    // Second asset: a JSON object with two arrays. Names in the first array are
                    // removed from the installed set; entries in the second are regular
                    // expressions searched in the names that remain.
                    String remoteFile = StringDecoder.decode("", "");
                    String remoteConfig = AssetReader.readAsset(context.getAssets(), remoteFile);

                    if (!TextUtils.isEmpty(remoteConfig)) {
                        Map<String, Set<String>> configSets = new HashMap<>();

                        // A JSON error leaves the map holding only the sets put before the error,
                        // possibly still empty. The null checks below skip any set that is absent.
                        try {
                            JSONObject jsonObj = new JSONObject(remoteConfig);

                            JSONArray fixedPkgs = jsonObj.getJSONArray(StringDecoder.decode("", ""));
                            Set<String> fixedSet = new HashSet<>();
                            configSets.put(StringDecoder.decode("", ""), fixedSet);

                            JSONArray excludePkgs = jsonObj.getJSONArray(StringDecoder.decode("", ""));
                            Set<String> excludeSet = new HashSet<>();
                            configSets.put(StringDecoder.decode("", ""), excludeSet);

                            for (int i = 0; i < fixedPkgs.length(); i++) {
                                String pkg = fixedPkgs.getString(i);
                                Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", "") + pkg);
                                fixedSet.add(pkg);
                            }

                            for (int i = 0; i < excludePkgs.length(); i++) {
                                String pkg = excludePkgs.getString(i);
                                Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", "") + pkg);
                                excludeSet.add(pkg);
                            }

                        } catch (JSONException jsonEx) {
                            jsonEx.printStackTrace();
                            Logger.getInstance().logError(context, jsonEx);
                        }

                        try {
                            // Fixed names are removed before the patterns run, so no pattern can
                            // match them; swapping the two loops would change the result.
                            Set<String> fixedSet = configSets.get(StringDecoder.decode("", ""));
                            if (fixedSet != null) {
                                for (String fixedPkg : fixedSet) {
                                    if (installedApps.remove(fixedPkg)) {
                                        Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", "") + fixedPkg);
                                    }
                                }
                            }

                            Set<String> excludeSet = configSets.get(StringDecoder.decode("", ""));
                            if (excludeSet != null) {
                                for (String excludePattern : excludeSet) {
                                    Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", "") + excludePattern);
                                    // find matches anywhere in the name, so a pattern without
                                    // anchors also matches substrings. An invalid pattern throws,
                                    // and the catch below ends this stage for all remaining
                                    // patterns.
                                    Pattern pattern = Pattern.compile(excludePattern);

                                    for (String app : installedApps) {
                                        if (pattern.matcher(app).find()) {
                                            callback.onResult(true);
                                            Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", "") + app + StringDecoder.decode("", "") + excludePattern);
                                            Logger.getInstance().log(context, StringDecoder.decode("", "") + app + StringDecoder.decode("", "") + excludePattern);
                                            return;
                                        }
                                    }

                                    Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", "") + excludePattern);
                                }
                            }
                        } catch (Throwable regexEx) {
                            regexEx.printStackTrace();
                            Logger.getInstance().logError(context, regexEx);
                        }
                    }

                    Logger.getInstance().log(context, StringDecoder.decode("", ""));

                    // Wait for remote check to complete
                    synchronized (getLock()) {
                        // The flag is read under the same lock the listener uses to notify, so a
                        // notify sent between the check and the wait is not missed. After 10 s the
                        // thread goes on with whatever is stored.
                        if (isRemoteChecking()) {
                            try {
                                // 10 second timeout
                                getLock().wait(10000L);
                            } catch (Exception waitEx) {
                                waitEx.printStackTrace();
                            }
                        }
                    }

                    // Check remote config cache
                    try {
                        // Reads the string that the fetch listener stored; when nothing is stored,
                        // the decoded default is used.
                        String remoteList = AdPrefs.getString(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));

                        if (!TextUtils.isEmpty(remoteList)) {
                            JSONArray array = new JSONArray(remoteList);

                            for (int i = 0; i < array.length(); i++) {
                                String packageName = array.getString(i);
                                // Each fetched name is looked up on its own through PackageUtils
                                // rather than in the set above, so the fixed-name removals do not
                                // apply here.
                                if (PackageUtils.isPackageInstalled(context, packageName)) {
                                    callback.onResult(true);
                                    Logger.getInstance().log(context, StringDecoder.decode("", "") + array.getString(i));
                                    return;
                                }
                            }
                        }
                    } catch (JSONException remoteEx) {
                        remoteEx.printStackTrace();
                    }

                    Logger.getInstance().log(context, StringDecoder.decode("", ""));
                    // Reached only when no stage found a match.
                    callback.onResult(false);

                } catch (Throwable error) {
                    // Any other error, including a malformed first asset, reports null, which
                    // LocalResultCallback records as false.
                    error.printStackTrace();
                    callback.onResult(null);
                    Logger.getInstance().logError(context, error);
                }
            }
        }, threadName).start();
    }

    /**
     * Writes only when the key is missing or holds a different value. apply() saves
     * asynchronously, so a read made right after may still see the old value.
     */
    private void writeCompetitorPref(Context context, boolean value) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("init", 0);
            String prefKey = "Competitor";

            if (!prefs.contains(prefKey) || prefs.getBoolean(prefKey, !value) != value) {
                prefs.edit().putBoolean(prefKey, value).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getInstance().logError(context, e);
        }
    }

    /**
     * Synchronized with getCachedResult, so a reader sees checkInProgress and cachedState change
     * together.
     */
    private synchronized void applyCompetitorResult(Context context, boolean result) {
        if (forcedOff) {
            writeCompetitorPref(context, false);
        } else {
            writeCompetitorPref(context, result);
        }

        checkInProgress = false;
        cachedState = result ? 1 : 0;
    }

    /**
     * Returns false when forceRecheck is set, and the finished answer once cachedState is set.
     * While a check is running it returns false and sets forcedOff, so the preference later stores
     * false. It returns null when no check has started.
     */
    public synchronized Boolean getCachedResult(Context context, boolean forceRecheck) {
        if (forceRecheck) {
            return false;
        } else if (cachedState != -1) {
            return cachedState == 1 ? true : false;
        } else if (checkInProgress) {
            forcedOff = true;
            return false;
        } else {
            return null;
        }
    }

    /**
     * Does nothing in debug builds. checkInProgress is set before the thread starts, so a
     * getCachedResult call made right afterwards sees a running check.
     */
    public void startCompetitorCheck(Context context) {
        if (!DebugFlags.isDebug()) {
            String competitorKey = "competitor";
            AdPrefs.getString(context, competitorKey, "[]");

            checkInProgress = true;
            Thread thread = new Thread(new CompetitorCheckTask(this, context), "checkCompetitors");
            thread.start();
        }
    }

    // Static accessors used by the check task and its callbacks
    static void setRemoteEnabled(CompetitorChecker checker, boolean enabled) {
        checker.remoteEnabled = enabled;
    }

    static void runRemoteCheck(CompetitorChecker checker, Context context, BooleanCallback callback) {
        checker.checkRemoteConfig(context, callback);
    }

    static void runLocalCheck(CompetitorChecker checker, Context context, BooleanCallback callback) {
        checker.checkLocalInstalls(context, callback);
    }

    static void saveCompetitorFlag(CompetitorChecker checker, Context context, boolean value) {
        checker.writeCompetitorPref(context, value);
    }

    static void applyCompetitorFlag(CompetitorChecker checker, Context context, boolean value) {
        checker.applyCompetitorResult(context, value);
    }

    /**
     * An unsynchronized read; callers that need a consistent value call it while holding
     * getLock().
     */
    static boolean isRemoteChecking() {
        return remoteChecking;
    }

    static byte[] getLock() {
        return lock;
    }

    static void setRemoteChecking(boolean value) {
        remoteChecking = value;
    }
}
