/*
 * Listener for a drawable's start, stop and reset events, each receiving the drawable concerned.
 */
package app.drawable.callback;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {

    void onStart(Drawable drawable);

    void onStop(Drawable drawable);

    void onReset(Drawable drawable);
}
