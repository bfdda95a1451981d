/*
 * Checks the screen width against a threshold and switches an activity to fullscreen with hidden
 * system bars.
 */
package app.steps;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class WindowUtils {
    private static int cachedScreenWidth;

    /**
     * Reads the system display width in pixels on first use and caches it; a non-positive cached
     * value means it has not been read yet, so it is fetched again.
     */
    public static boolean isScreenWidthBelow(float width) {
        if (cachedScreenWidth <= 0) {
            cachedScreenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        }

        return cachedScreenWidth < width;
    }

    /**
     * A null activity does nothing. The mask equals the flags, so only the fullscreen and
     * no-limits bits change; the system UI flags then hide the status and navigation bars, and
     * immersive mode keeps them hidden while the user touches the screen until an edge swipe shows
     * them again.
     */
    public static void setFullscreen(Activity activity) {

        if (activity != null) {
            final Window window = activity.getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            );


            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                );
                AppSettings.setTranslucentStatus(activity);
            }
        }

    }

}
