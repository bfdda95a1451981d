/*
 * Holds typed references to the children of one screen layout whose root is a ConstraintLayout.
 * bind looks the children up one at a time in a fixed order and keeps the id being searched in i.
 * The first lookup that returns null ends the search, and the exception it throws names that id's
 * resource. Only when all fifteen children are found does it build the binding, whose fields are
 * all final.
 */
package app.ui.binding;

import android.app.framework.view.StatusBarView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import app.attrs.StringDecoder;
import app.attrs.ViewIds;
import app.binding.ViewBinding;
import app.binding.ViewBindings;

import stepcounter.steptracker.pedometer.calorie.hr.ui.screen.HeartShapeViewGroup;
import stepcounter.steptracker.pedometer.calorie.widget.CommonAppBar;

public final class HeartRateScreenBinding implements ViewBinding {
    /**
     * Each public field is set once by the constructor from the results of bind's lookups.
     */
    public final CommonAppBar appBar;
    public final AppCompatImageView backButton;
    public final ComposeView composeFooter;
    public final ComposeView composeHeader;
    public final ConstraintLayout contentLayout;
    public final LottieAnimationView animationOne;
    public final LottieAnimationView animationTwo;
    public final ImageView imageView;
    /**
     * The same object as rootView, because bind passes the cast root for both parameters.
     */
    public final ConstraintLayout layout;
    public final AppCompatImageView icon;
    public final HeartShapeViewGroup heartShape;
    /**
     * Returned by getRoot; this is the view that bind was called with.
     */
    private final ConstraintLayout rootView;
    public final StatusBarView statusBar;
    public final AppCompatTextView subtitleText;
    public final SurfaceView surfaceView;
    public final AppCompatImageView imageViewEnd;
    public final AppCompatTextView titleText;

    /**
     * Parameters follow lookup order, not field declaration order, so any change to this list must
     * keep the positional match with the call in bind.
     */
    private HeartRateScreenBinding(ConstraintLayout root, ConstraintLayout contentLayout, ConstraintLayout layout, CommonAppBar appBar, ComposeView composeHeader, AppCompatImageView backButton, LottieAnimationView animationOne, LottieAnimationView animationTwo, AppCompatImageView icon, SurfaceView surfaceView, HeartShapeViewGroup heartShape, ImageView imageView, ComposeView composeFooter, StatusBarView statusBar, AppCompatImageView imageViewEnd, AppCompatTextView titleText, AppCompatTextView subtitleText) {
        this.rootView = root;
        this.contentLayout = contentLayout;
        this.layout = layout;
        this.appBar = appBar;
        this.composeHeader = composeHeader;
        this.backButton = backButton;
        this.animationOne = animationOne;
        this.animationTwo = animationTwo;
        this.icon = icon;
        this.surfaceView = surfaceView;
        this.heartShape = heartShape;
        this.imageView = imageView;
        this.composeFooter = composeFooter;
        this.statusBar = statusBar;
        this.imageViewEnd = imageViewEnd;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static HeartRateScreenBinding bind(View rootView) {
        // i holds the id being searched at each step, so the final throw can name the first child
        // that was not found.
        int i = ViewIds.contentLayout;
        ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, i);
        if (contentLayout != null) {
            // The root is cast only after contentLayout is found. A root of another type throws
            // ClassCastException here instead of the NullPointerException below.
            ConstraintLayout layout = (ConstraintLayout) rootView;
            i = ViewIds.appBar;
            // Each cast below throws ClassCastException if the view under that id has another
            // type, and such a failure skips the message that names the id.
            CommonAppBar appBar = (CommonAppBar) ViewBindings.findChildViewById(rootView, i);
            if (appBar != null) {
                i = ViewIds.composeHeader;
                ComposeView composeHeader = (ComposeView) ViewBindings.findChildViewById(rootView, i);
                if (composeHeader != null) {
                    i = ViewIds.backButton;
                    AppCompatImageView backButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
                    if (backButton != null) {
                        i = ViewIds.animationOne;
                        LottieAnimationView animationOne = (LottieAnimationView) ViewBindings.findChildViewById(rootView, i);
                        if (animationOne != null) {
                            i = ViewIds.animationTwo;
                            LottieAnimationView animationTwo = (LottieAnimationView) ViewBindings.findChildViewById(rootView, i);
                            if (animationTwo != null) {
                                i = ViewIds.icon;
                                AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
                                if (icon != null) {
                                    i = ViewIds.surfaceView;
                                    SurfaceView surfaceView = (SurfaceView) ViewBindings.findChildViewById(rootView, i);
                                    if (surfaceView != null) {
                                        i = ViewIds.heartShape;
                                        HeartShapeViewGroup heartShape = (HeartShapeViewGroup) ViewBindings.findChildViewById(rootView, i);
                                        if (heartShape != null) {
                                            i = ViewIds.imageView;
                                            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, i);
                                            if (imageView != null) {
                                                i = ViewIds.composeFooter;
                                                ComposeView composeFooter = (ComposeView) ViewBindings.findChildViewById(rootView, i);
                                                if (composeFooter != null) {
                                                    i = ViewIds.statusBar;
                                                    StatusBarView statusBar = (StatusBarView) ViewBindings.findChildViewById(rootView, i);
                                                    if (statusBar != null) {
                                                        i = ViewIds.imageViewEnd;
                                                        AppCompatImageView imageViewEnd = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
                                                        if (imageViewEnd != null) {
                                                            i = ViewIds.titleText;
                                                            AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                                            if (titleText != null) {
                                                                i = ViewIds.subtitleText;
                                                                AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, i);
                                                                // subtitleText is the last lookup, so reaching the
                                                                // constructor means none of the fifteen results was
                                                                // null.
                                                                if (subtitleText != null) {
                                                                    // layout is passed twice, as the root and as the
                                                                    // layout field, so getRoot() and layout return the
                                                                    // same view.
                                                                    return new HeartRateScreenBinding(layout, contentLayout, layout, appBar, composeHeader, backButton, animationOne, animationTwo, icon, surfaceView, heartShape, imageView, composeFooter, statusBar, imageViewEnd, titleText, subtitleText);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if every view up to backButton is found but animationOne is not, i equals
        // ViewIds.animationOne here and its resource name ends the message.
        throw new NullPointerException(StringDecoder.decode("", "").concat(rootView.getResources().getResourceName(i)));
    }
}
