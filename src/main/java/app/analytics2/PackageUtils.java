/*
 * Wraps PackageManager and intent calls: it reads this app's version code, checks whether another
 * package is installed, and opens a URL in a specific app. The URL helper falls back to an
 * untargeted intent when the targeted one cannot be started.
 */
package app.analytics2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import app.attrs.StringDecoder;

public abstract class PackageUtils {
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);

            // On API 28 and above the long version code is cast to int, which drops its upper 32
            // bits. If the app's own package cannot be found, 0 is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) packageInfo.getLongVersionCode();
            } else {
                return packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            return 0;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Any Throwable here counts as not installed. The missing package name is then written
            // to the error log.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 8192);
        } catch (Throwable e) {
            // empty
        }

        if(packageInfo == null) {
            Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", "") + packageName);
        }

        return packageInfo != null;
    }

    public static void openUrlInPackage(Context context, String url) {
        try {
            // First tries a decoded action pinned to one decoded package. NEW_TASK allows starting
            // from a non-Activity context.
            Intent intent = new Intent(StringDecoder.decode("", ""), Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(StringDecoder.decode("", ""));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // If the targeted start throws an Exception, the same intent is retried without
            // setPackage, so any app able to handle it may open the URL. A failure here is not
            // caught.
            Intent intent = new Intent(StringDecoder.decode("", ""), Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
