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

/** The views of res/layout/layout_reach_goal_video.xml (a video with its cover frame over it) by id. */
public final class LayoutReachGoalVideoBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final AppCompatImageView cover;
    public final TextureVideoView videoPlayer;

    private LayoutReachGoalVideoBinding(FrameLayout rootView, AppCompatImageView cover, TextureVideoView videoPlayer) {
        this.rootView = rootView;
        this.cover = cover;
        this.videoPlayer = videoPlayer;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static LayoutReachGoalVideoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_reach_goal_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutReachGoalVideoBinding bind(View rootView) {
        AppCompatImageView cover = ViewBindings.findChildViewById(rootView, R.id.cover);
        TextureVideoView videoPlayer = ViewBindings.findChildViewById(rootView, R.id.video_player);
        if (cover == null || videoPlayer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(cover == null ? R.id.cover : R.id.video_player));
        }
        return new LayoutReachGoalVideoBinding((FrameLayout) rootView, cover, videoPlayer);
    }
}
