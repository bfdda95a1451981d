/*
 * Binds a ConstraintLayout layout that has an image child and a TextureVideoView child. bind looks
 * up the image first and then the video, keeping the current id in i. inflate builds the view from
 * LayoutIds.videoView, attaches it when asked and binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.attrs.LayoutIds;
import app.attrs.StringDecoder;
import app.attrs.ViewIds;
import app.binding.ViewBinding;
import app.binding.ViewBindings;

import stepcounter.steptracker.pedometer.calorie.video.TextureVideoView;

public final class VideoViewBinding implements ViewBinding {
    public final AppCompatImageView image;
    private final ConstraintLayout rootView;
    public final TextureVideoView video;

    private VideoViewBinding(ConstraintLayout root, AppCompatImageView image, TextureVideoView video) {
        this.rootView = root;
        this.image = image;
        this.video = video;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static VideoViewBinding bind(View rootView) {
        // i is updated before each lookup so the thrown message can name whichever child was not
        // found.
        int i = ViewIds.image;
        AppCompatImageView image = (AppCompatImageView) ViewBindings.findChildViewById(rootView, i);
        if (image != null) {
            i = ViewIds.video;
            TextureVideoView video = (TextureVideoView) ViewBindings.findChildViewById(rootView, i);
            if (video != null) {
                // The root cast runs only after both children are found, and it throws
                // ClassCastException for any other root type.
                return new VideoViewBinding((ConstraintLayout) rootView, image, video);
            }
        }
        // Example: if the image is found but the video is not, i is ViewIds.video here and the
        // message names the video's resource.
        throw new NullPointerException(StringDecoder.decode("", "").concat(rootView.getResources().getResourceName(i)));
    }

    public static VideoViewBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // With attach set to false, inflate returns the new root rather than the parent, so bind
        // gets the view that holds the children.
        View view = layoutInflater.inflate(LayoutIds.videoView, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
