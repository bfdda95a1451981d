/*
 * Returns the display height in pixels from the context's resource display metrics.
 */
package app.splash;

import android.content.Context;

public abstract class ScreenUtils {

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context mContext) {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

}
