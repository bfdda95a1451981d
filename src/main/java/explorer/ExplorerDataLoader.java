/*
 * Loads explore config on background threads and copies its values into ExplorerItem lists.
 * loadMotto starts a background load that cleans stale files, stores the loaded config in
 * ExploreManager and fills the list. When the network is up and no download is running, it then
 * calls download, which asks ExploreManager.updateConfig for a new version. A successful update
 * that needs new data triggers a silent reload, and an error retries, up to five attempts in all.
 * fillData and fillItem resolve items by name through the config's JSON: text through "strings"
 * into the text JSON, images through "images" to a file under the root path.
 */
package explorer;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import callback.UpdateCallback;
import config.ConfigData;
import motto.MottoSource;
import app.splash.ExploreConfigLoader;
import app.splash.ExploreEvents;
import app.splash.NetworkUtils;
import app.splash.SplashConfigUpdater;
import types.ExploreType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据下载和转换信息类
 */

public abstract class ExplorerDataLoader {
    /**
     * The last config fillItem succeeded with; it is preferred over ExploreManager's config while
     * it stays valid.
     */
    private static ConfigData lastConfig;
    /**
     * Set by loadMotto before a download starts, and cleared on success, on the final MottoSource
     * failure or when offline; while it is true, loadMotto does not start another download.
     */
    public static boolean downloading;

    static void startDownload(Context context, ArrayList $mVer_list, int[] zip_err_count, ExploreType type) {
        download(context, $mVer_list, zip_err_count, type);
    }

    static void reloadData(Context context, ArrayList $mVer_list, ExploreType type, boolean dosilent) {
        loadInBackground(context, $mVer_list, type, dosilent);
    }

    /**
     * The int[] carries the error count, so every retry shares and increments the same counter.
     */
    private static void download(final Context context, final ArrayList itectl_list, final int[] err_count, final ExploreType type) {
        ExploreManager.updateConfig(context, type, new UpdateCallback() {
            @Override
            public void onSuccess(boolean needCreateData) {
                // needCreateData false means the current version is kept, so no reload happens.
                if (needCreateData) {
                    if (type instanceof MottoSource) {
                        ExploreEvents.logEvent("motto_suc", "");
                    }
                    log("download success");
                    if (type instanceof MottoSource) {
                        ExploreEvents.logEvent("motto_try", "");
                    }
                    // A silent reload, so fillData does not send the local broadcast this time.
                    reloadData(context, itectl_list, type, true);
                }else{
                    log("existed version, no need to download");
                }
                downloading = false;
                Log.e("ExplorerDataLoader", "onSuccess: " + SystemClock.elapsedRealtime());
            }

            @Override
            public void onError(String msg) {

                // Pre-increment: the fifth error gives a count of 5, which is over 4 and ends the
                // retries, so at most five attempts run.
                if (++err_count[0] > 4) {
                    log("onError: download failed");
                    if (type instanceof MottoSource) {
                        // The flag is cleared here only for MottoSource types.
                        downloading = false;
                        ExploreEvents.logEvent("downloadMottoZip", "at last, download failed ,error:" + msg);
                    }
                } else {
                    log("onError: download retry count " + err_count[0] + "  msg: " + msg);
                    startDownload(context, itectl_list, err_count, type);
                }
            }
        });
    }

    /**
     * Returns false when the config is missing or invalid, when either JSON object is null, or on
     * any JSONException; that exception stops the loop part-way, and the items already filled keep
     * their new values.
     */
    public static boolean fillData(Context context, List $mVer_list, ExploreType type, boolean dosilent) {
        ConfigData config = ExploreManager.getConfig(type);
        if (config != null && config.isValid()) {
            JSONObject jsonStrings = config.getConfigJson();
            if (jsonStrings == null) return false;
            JSONObject jsonImages = config.getTextJson();
            if (jsonImages == null) return false;
            String sdcard_root = config.getRootPath();
            try {

                JSONObject jsonImages2 = jsonStrings.getJSONObject("images");
                JSONObject jsonStrings2 = jsonStrings.getJSONObject("strings");
                Iterator it = $mVer_list.iterator();
                while (it.hasNext()) {
                    ExplorerItem itemu = (ExplorerItem) it.next();
                    switch (itemu.getType()) {
                        case T_TXT:
                            // Two-step lookup: the item name maps to a key in "strings", and that
                            // key is looked up in the text JSON, e.g. name "title" → "t1" → the
                            // text stored under "t1".
                            itemu.setValue(jsonImages.getString(jsonStrings2.getString(itemu.getName())));
                            break;
                        case T_IMG:
                            String img_name = jsonImages2.getString(itemu.getName());
                            // For example, root "/data/x" and image "a.png" give "/data/x/a.png",
                            // joined with the platform separator.
                            itemu.setValue(sdcard_root + File.separator + img_name);
                            break;
                    }
                }
                log("fillData: data parse and create completed " + SystemClock.elapsedRealtime());
                // Silent fills skip the broadcast; loadMotto's first load is not silent, but the
                // reload after a download is.
                if (!dosilent) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_LOCAL_BROADCAST_MOTTO_CREATE_DATA_SUCCESS"));
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            log("fillData: data no exist");
            return false;
        }
    }

    public static boolean fillItem(Context context, ExplorerItem item, ExploreType type) {
        // A valid lastConfig takes precedence, so once set, items keep reading from it until it
        // becomes invalid; it is updated only after a successful fill.
        ConfigData config = lastConfig != null && lastConfig.isValid() ? lastConfig : ExploreManager.getConfig(type);
        if (config != null && config.isValid()) {
            JSONObject jsonStrings = config.getConfigJson();
            if (jsonStrings == null) return false;
            JSONObject jsonImages = config.getTextJson();
            if (jsonImages == null) return false;
            String sdcard_root = config.getRootPath();
            try {

                JSONObject jsonImages2 = jsonStrings.getJSONObject("images");
                JSONObject jsonStrings2 = jsonStrings.getJSONObject("strings");
                switch (item.getType()) {
                    case T_TXT:
                        item.setValue(jsonImages.getString(jsonStrings2.getString(item.getName())));
                        break;
                    case T_IMG:
                        String img_name = jsonImages2.getString(item.getName());
                        item.setValue(sdcard_root + File.separator + img_name);
                        break;
                }
                lastConfig = config;
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static boolean isDataReady(ExploreType type) {
        ConfigData config = ExploreManager.getConfig(type);
        return config != null && config.isValid();
    }

    public static void log(String str) {
        Log.e("ExplorerDataLoader", str);
    }

    /**
     * The return value only tells whether a config was already held when the call returned; the
     * background load started just above may still be running.
     */
    public static boolean loadMotto(Context context, ArrayList $mVer_list, ExploreType type) {
        Context appContext = context.getApplicationContext();
        loadInBackground(appContext, $mVer_list, type, false);
        int[] err_count = new int[]{0};
        boolean check = NetworkUtils.isNetworkConnected(context);
        if (check) {
            if (!downloading) {
                downloading = true;
                log("Motto: downloadMottoZip");
                download(appContext, $mVer_list, err_count, type);
            } else {
                log("Motto: already downloading");
            }
        } else {
            // Clearing the flag while offline lets a later call start a download.
            downloading = false;
            log("Motto: no network!!!");
        }
        return ExploreManager.getConfig(type) != null;
    }

    /**
     * synchronized covers only starting the thread; the clean, load, setConfig and fill steps run
     * on that thread without the lock.
     */
    private static synchronized void loadInBackground(final Context context, final ArrayList $mVer_list, final ExploreType type, final boolean dosilent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SplashConfigUpdater.INSTANCE.cleanStaleFiles(context, type);
                ExploreManager.setConfig(
                        ExploreConfigLoader.load(context, type), type
                );

                // Runs after setConfig on the same thread, so it reads the config that was just
                // loaded.
                fillData(context, $mVer_list, type, dosilent);

            }
        }).start();
    }

}
