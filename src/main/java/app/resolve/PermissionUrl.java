/*
 * Captures app, language and device details when constructed and renders them through toString as
 * the relative query path of a permission2.php request. Values are read from GuideManager,
 * AppConfig and Build only at construction, so later changes to the device or config are not
 * reflected.
 */
package app.resolve;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import settings.AppConfig;
import app.support.GuideManager;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Locale;

public class PermissionUrl implements Serializable {
    public String homeCountry;
    public String language;
    public String osLanguage;
    public String packageName;
    public String appName;
    public String appVersion;
    public String osRelease;
    public String sdkVersion;
    public String brand;
    public String device;

    public PermissionUrl(Context context, String packageName, String appName, String lang){
        this.packageName = packageName;
        this.appName = appName;
        this.language = lang;
        homeCountry = GuideManager.getInstance().findBrowserPackage(context);
        osLanguage = GuideManager.getInstance().getLanguageTag(context);
        osRelease = Build.VERSION.RELEASE;
        sdkVersion = Build.VERSION.SDK_INT + "";
        brand = GuideManager.getInstance().resolveRomType();

        // Lower-cased with Locale.ENGLISH so the user's locale cannot alter the letters; a null or
        // empty device name becomes an empty string.
        String deviceStr = Build.DEVICE;
        device = TextUtils.isEmpty(deviceStr) ? "" : deviceStr.toLowerCase(Locale.ENGLISH);

        appVersion = AppConfig.getVersionCode(context, packageName) + "";
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Only app_name is URL-encoded, using the platform default charset. Other values are
        // appended as they are, so a null field appears as the text null.
        sb.append("permission2.php?")
                .append("home=" + homeCountry)
                .append("&lang=" + language)
                .append("&lang_os=" + osLanguage)
                .append("&pkg=" + packageName)
                .append("&app_name=" + URLEncoder.encode(appName))
                .append("" + appVersion)
                .append("" + osRelease)
                .append("&os_sdk=" + sdkVersion)
                .append("&brand=" + brand)
                .append("&device=" + device);

        return sb.toString();
    }
}
