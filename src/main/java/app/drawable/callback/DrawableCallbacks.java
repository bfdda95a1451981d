/*
 * Static dispatch points for the three DrawableCallback events. Every method body is empty, so
 * calls touch neither the callback nor the drawable.
 */
package app.drawable.callback;

import android.graphics.drawable.Drawable;

public abstract class DrawableCallbacks {

    public static void dispatchStart(DrawableCallback callback, Drawable drawable) {
    }

    public static void dispatchStop(DrawableCallback callback, Drawable drawable) {
    }

    public static void dispatchReset(DrawableCallback callback, Drawable drawable) {
    }
}
