/*
 * Extracts the part of a key that follows the "encryption_" prefix.
 */
package app.splash;

import android.text.TextUtils;

public abstract class ExploreKeys {
    private static final String KEY_ENCRYPTION_PREFIX = "encryption_";

    /**
     * 过滤标准key
     * 以 "encryption_" 开头的作为特殊key处理
     */
    public static String stripEncryptionPrefix(String key) {
        if (TextUtils.isEmpty(key)) return "";

        // Only a prefix at index 0 counts: "encryption_token" gives "token", "token" gives "", and
        // "encryption_" alone gives "".
        if (key.indexOf(KEY_ENCRYPTION_PREFIX) == 0) {
            return key.substring(KEY_ENCRYPTION_PREFIX.length(), key.length());
        } else {
            return "";
        }
    }

}
