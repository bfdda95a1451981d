/*
 * FileProvider that attaches itself with a device-protected storage context on API 24 and later,
 * so its file paths resolve in device-protected storage instead of credential-protected storage.
 */
package com.cylalor.xsharelib.utils;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Build;

import androidx.core.content.FileProvider;

public class XShareFileProvider extends FileProvider {
    public static Context createStorageContext(Context context) {
        if (Build.VERSION.SDK_INT >= 24) {
            // A context that is already device-protected is returned as is rather than wrapped
            // again.
            if (context.isDeviceProtectedStorage()) {
                return context;
            } else {
                return context.createDeviceProtectedStorageContext();
            }
        } else {
            return context;
        }
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(createStorageContext(context), info);
    }
}
