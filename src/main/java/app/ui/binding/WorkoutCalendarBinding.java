/*
 * Binds a ConstraintLayout calendar layout that holds a WorkoutCalendarView, two ImageViews and a
 * TextView. inflate builds it from LayoutIds.workoutCalendar and attaches it when asked. bind then
 * finds the children in the order calendar, monthText, nextButton, previousButton and throws on
 * the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.attrs.LayoutIds;
import app.attrs.StringDecoder;
import app.attrs.ViewIds;
import app.binding.ViewBinding;
import app.binding.ViewBindings;

import stepcounter.steptracker.pedometer.calorie.ui.combo.screen.WorkoutCalendarView;

public final class WorkoutCalendarBinding implements ViewBinding {
    public final WorkoutCalendarView calendar;
    /**
     * Typed ImageView, so the view under ViewIds.monthText must be an ImageView or the cast in
     * bind fails.
     */
    public final ImageView monthText;
    public final ImageView nextButton;
    /**
     * Typed TextView; the cast in bind needs the view under that id to be one.
     */
    public final TextView previousButton;
    private final ConstraintLayout rootView;

    private WorkoutCalendarBinding(ConstraintLayout root, WorkoutCalendarView calendar, ImageView monthText, ImageView nextButton, TextView previousButton) {
        this.rootView = root;
        this.calendar = calendar;
        this.monthText = monthText;
        this.nextButton = nextButton;
        this.previousButton = previousButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static WorkoutCalendarBinding bind(View rootView) {
        // i keeps the id under search so the message can name the first child that was not found.
        int i = ViewIds.calendar;
        WorkoutCalendarView calendar = (WorkoutCalendarView) ViewBindings.findChildViewById(rootView, i);
        if (calendar != null) {
            i = ViewIds.monthText;
            ImageView monthText = (ImageView) ViewBindings.findChildViewById(rootView, i);
            if (monthText != null) {
                i = ViewIds.nextButton;
                ImageView nextButton = (ImageView) ViewBindings.findChildViewById(rootView, i);
                if (nextButton != null) {
                    i = ViewIds.previousButton;
                    TextView previousButton = (TextView) ViewBindings.findChildViewById(rootView, i);
                    if (previousButton != null) {
                        // The root cast runs last and throws ClassCastException if the root is not
                        // a ConstraintLayout.
                        return new WorkoutCalendarBinding((ConstraintLayout) rootView, calendar, monthText, nextButton, previousButton);
                    }
                }
            }
        }
        // Example: calendar and monthText are present but nextButton is not, so i equals
        // ViewIds.nextButton here and previousButton is never looked up.
        throw new NullPointerException(StringDecoder.decode("", "").concat(rootView.getResources().getResourceName(i)));
    }

    public static WorkoutCalendarBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // With attach set to false, inflate returns the new root, which bind searches, instead of
        // the parent.
        View view = layoutInflater.inflate(LayoutIds.workoutCalendar, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
