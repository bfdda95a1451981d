/*
 * Static drawable helpers for layering, tinting, outlines across API levels, tint color filters
 * and checked-state arrays. layer passes -1 sentinels to layerSized. layerSized fills them from
 * the foreground's intrinsic size, or from the background's through the fallback helpers. It then
 * shrinks the foreground box to fit inside the background while keeping its aspect ratio, and
 * centers it in a two-layer LayerDrawable.
 */
package drawable.compat;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;

import java.util.Arrays;

public abstract class DrawableTools {

    public static Drawable layer(Drawable background, Drawable foreground) {
        return layerSized(background, foreground, -1, -1);
    }

    /**
     * A null background returns the foreground, and a null foreground returns the background, so
     * no layer is built. Passing -1 for width or height means the value is derived.
     */
    public static Drawable layerSized(final Drawable background, final Drawable foreground,
                                      int width, int height) {
        if (background == null) {
            return foreground;
        }
        if (foreground == null) {
            return background;
        }
        if (width == -1) {
            width = widthOrFallback(background, foreground);
        }
        if (height == -1) {
            height = heightOrFallback(background, foreground);
        }

        // Worked example: background 100x50 and foreground 200x200. The foreground exceeds the
        // background, and its ratio 1.0 is below 2.0, so height becomes 50 and width 50. A 300x100
        // foreground has ratio 3.0 ≥ 2.0, so width becomes 100 and height becomes 33.
        if (width > background.getIntrinsicWidth()
                || height > background.getIntrinsicHeight()) {
            final float targetRatio = width / (float) height;
            if (targetRatio >= background.getIntrinsicWidth()
                    / (float) background.getIntrinsicHeight()) {
                width = background.getIntrinsicWidth();
                height = (int) (width / targetRatio);
            } else {
                height = background.getIntrinsicHeight();
                width = (int) (targetRatio * height);
            }
        }

        final LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                background, foreground
        });
        // Layer 1 is the foreground. Only it gets the computed size and center gravity, while the
        // background keeps the layer's full bounds.
        layerDrawable.setLayerSize(1, width, height);
        layerDrawable.setLayerGravity(1, Gravity.CENTER);
        return layerDrawable;
    }

    public static Drawable tint(Drawable drawable,
                                ColorStateList tintList, PorterDuff.Mode tintMode) {
        // Tints without forcing a mutate when no tint list is given.
        return applyTint(drawable, tintList, tintMode, false);
    }

    /**
     * With a tint list, the drawable is wrapped and mutated before tinting, so the tint does not
     * spread to drawables sharing its constant state. The tint mode is applied only if it is
     * non-null. The result may be a different object from the input, so callers must use the
     * returned drawable.
     */
    private static Drawable applyTint(Drawable drawable,
                                      ColorStateList tintList, PorterDuff.Mode tintMode, boolean mutate) {
        if (drawable == null) {
            return null;
        }

        if (tintList != null) {
            drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(drawable).mutate();
            androidx.core.graphics.drawable.DrawableCompat.setTintList(drawable, tintList);

            if (tintMode != null) {
                androidx.core.graphics.drawable.DrawableCompat.setTintMode(drawable, tintMode);
            }
        } else {
            if (mutate) {
                drawable.mutate();
            }
        }

        return drawable;
    }

    /**
     * Returns the color state list of a plain color drawable, or null for any other drawable.
     */
    public static ColorStateList getColorStateList2(final Drawable drawable) {
        if(drawable instanceof ColorDrawable)
        {
            return ColorStateList.valueOf(((ColorDrawable)drawable).getColor());
        }

        // The API 29 check comes first, so ColorStateListDrawable is only referenced on versions
        // that have it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                drawable instanceof ColorStateListDrawable)
        {
            return ((ColorStateListDrawable)drawable).getColorStateList();
        }

        return null;
    }

    /**
     * Uses the foreground's intrinsic width, falling back to the background's.
     */
    private static int widthOrFallback(final Drawable background, final Drawable foreground) {
        int width = foreground.getIntrinsicWidth();
        // getIntrinsicWidth returns -1 when a drawable has no intrinsic size, which triggers the
        // background fallback.
        if (width == -1) {
            width = background.getIntrinsicWidth();
        }
        return width;
    }

    /**
     * Uses the foreground's intrinsic height, falling back to the background's.
     */
    private static int heightOrFallback(final Drawable background, final Drawable foreground) {
        int height = foreground.getIntrinsicHeight();
        // As with width, -1 means no intrinsic height.
        if (height == -1) {
            height = background.getIntrinsicHeight();
        }
        return height;
    }

    /**
     * API 30 and above accept any path. API 29 tries setConvexPath and ignores the rejection of
     * non-convex paths. Older versions check isConvex first. In the last two cases, a non-convex
     * path leaves the outline unchanged.
     */
    public static void setOutlinePath(Outline outline, Path path)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            outline.setPath(path);
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            try
            {
                outline.setConvexPath(path);
            }
            catch(IllegalArgumentException iae)
            {
            }
        }
        else if(path.isConvex())
        {
            outline.setConvexPath(path);
        }
    }

    public static PorterDuffColorFilter createColorFilter(Drawable drawable, ColorStateList tintList, PorterDuff.Mode tintMode)
    {
        // Returns null unless both the tint list and the mode are given. The color comes from the
        // drawable's current state, with transparent as the default, so drawable must be non-null
        // here.
        if(tintList != null && tintMode != null)
        {
            final int color = tintList.getColorForState(drawable.getState(), Color.TRANSPARENT);

            return new PorterDuffColorFilter(color, tintMode);
        }
        else
        {
            return null;
        }
    }

    /**
     * A 0 entry counts as a free slot. For example, {A, 0, 0} returns a copy {A, checked, 0}, {A,
     * B} returns {A, B, checked}, and an empty array returns {checked}.
     */
    public static int[] withCheckedState(int[] drawableState) {
        for (int i = 0; i < drawableState.length; i++) {
            final int state = drawableState[i];
            if (state == android.R.attr.state_checked) {
                // The state is already checked
                return drawableState;
            } else if (state == 0) {
                // the first unspecified slot is replaced with android.R.attr.state_checked
                drawableState = drawableState.clone();
                // The clone above keeps the caller's array unchanged; only the copy is written.
                drawableState[i] = android.R.attr.state_checked;
                return drawableState;
            }
        }

        // we get here only in the case where every item in the input array is non-zero
        // and there is no state_checked in the array
        final int[] newDrawableState = Arrays.copyOf(drawableState, drawableState.length + 1);
        newDrawableState[drawableState.length] = android.R.attr.state_checked;
        return newDrawableState;
    }
}
