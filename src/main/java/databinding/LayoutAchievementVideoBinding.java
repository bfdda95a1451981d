package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import app.R;
import app.binding.ViewBinding;
import app.binding.ViewBindings;
import stepcounter.steptracker.pedometer.calorie.video.TextureVideoView;

/** The views of res/layout/layout_achievement_video.xml (a video with its cover frame over it) by id. */
public final class LayoutAchievementVideoBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final AppCompatImageView ivCover;
    public final TextureVideoView videoView;

    private LayoutAchievementVideoBinding(FrameLayout rootView, AppCompatImageView ivCover, TextureVideoView videoView) {
        this.rootView = rootView;
        this.ivCover = ivCover;
        this.videoView = videoView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static LayoutAchievementVideoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_achievement_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutAchievementVideoBinding bind(View rootView) {
        AppCompatImageView ivCover = ViewBindings.findChildViewById(rootView, R.id.iv_cover);
        TextureVideoView videoView = ViewBindings.findChildViewById(rootView, R.id.video_view);
        if (ivCover == null || videoView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(ivCover == null ? R.id.iv_cover : R.id.video_view));
        }
        return new LayoutAchievementVideoBinding((FrameLayout) rootView, ivCover, videoView);
    }
}
