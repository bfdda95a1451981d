package stepcounter.steptracker.pedometer.calorie.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding.ViewBinding;
import app.binding.ViewBindings;
import stepcounter.steptracker.pedometer.calorie.R;

/** The views of res/layout/widget_player_layout.xml (a video with its still image over it) by id. */
public final class WidgetPlayerLayoutBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final AppCompatImageView image;

    private WidgetPlayerLayoutBinding(ConstraintLayout rootView, AppCompatImageView image) {
        this.rootView = rootView;
        this.image = image;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static WidgetPlayerLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.widget_player_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WidgetPlayerLayoutBinding bind(View rootView) {
        AppCompatImageView image = ViewBindings.findChildViewById(rootView, R.id.image);
        if (image == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.image));
        }
        return new WidgetPlayerLayoutBinding((ConstraintLayout) rootView, image);
    }
}
