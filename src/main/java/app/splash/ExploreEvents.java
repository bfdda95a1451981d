/*
 * Turns key events into a key and a string value and forwards them to the listener held by
 * ExploreManager. Each method does nothing when that listener is null. Create errors are formatted
 * as version_method:::message; server and local update outcomes use local_ver_version, followed by
 * __message for errors.
 */
package app.splash;

import explorer.ExploreManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 记录一些关键事件
 */
public abstract class ExploreEvents extends Object {

    private static List listeners = new CopyOnWriteArrayList();

    public static void logEvent(String key, String value) {
        if (ExploreManager.getListener() != null) {
            ExploreManager.getListener().onEvent(key, value);
        }
    }

    public static void logCreateError(final int version, String method, String errorMsg) {
        if (ExploreManager.getListener() != null) {
            // For example, logCreateError(3, "creatExploreConfig", "no ver") sends the value
            // "3_creatExploreConfig:::no ver".
            ExploreManager.getListener().onEvent("explore_create_error", version + "_" + method + ":::" + errorMsg);
        }
    }

    public static void logServerUpdateError(final int local_ver, final int version, String msg) {
        if (ExploreManager.getListener() != null) {
            // For example, a local version of 2, a server version of 5 and the message "timeout"
            // give "2_5__timeout".
            ExploreManager.getListener().onEvent("explore_server_update_error", local_ver + "_" + version + "__" + msg);
        }
    }

    public static void logServerUpdateSuccess(final int local_ver, final int version) {
        if (ExploreManager.getListener() != null) {
            // Success values carry only the two versions, for example "2_5".
            ExploreManager.getListener().onEvent("explore_server_update_success", local_ver + "_" + version);
        }
    }

    public static void logUpdateError(final int local_ver, final int version, String msg) {
        if (ExploreManager.getListener() != null) {
            ExploreManager.getListener().onEvent("explore_update_error", local_ver + "_" + version + "__" + msg);
        }
    }

    public static void logUpdateSuccess(final int local_ver, final int version) {
        if (ExploreManager.getListener() != null) {
            ExploreManager.getListener().onEvent("explore_update_success", local_ver + "_" + version);
        }
    }
}
