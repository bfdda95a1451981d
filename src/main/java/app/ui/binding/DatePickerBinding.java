/*
 * Binds a layout whose ConstraintLayout root holds a DatePicker child. inflate builds the view
 * from LayoutIds.datePicker, adds it to the parent when asked and then calls bind. bind finds the
 * picker by id and keeps it along with the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.attrs.LayoutIds;
import app.attrs.StringDecoder;
import app.attrs.ViewIds;
import app.binding.ViewBinding;
import app.binding.ViewBindings;

public final class DatePickerBinding implements ViewBinding {
    public final DatePicker datePicker;
    private final ConstraintLayout rootView;

    private DatePickerBinding(ConstraintLayout root, DatePicker datePicker) {
        this.rootView = root;
        this.datePicker = datePicker;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static DatePickerBinding bind(View rootView) {
        int i = ViewIds.datePicker;
        DatePicker datePicker = (DatePicker) ViewBindings.findChildViewById(rootView, i);
        if (datePicker != null) {
            // The root cast throws ClassCastException if the root is not a ConstraintLayout.
            return new DatePickerBinding((ConstraintLayout) rootView, datePicker);
        }
        // Reached only when the picker lookup returns null. The message is the decoded prefix
        // followed by the full resource name of the id.
        throw new NullPointerException(StringDecoder.decode("", "").concat(rootView.getResources().getResourceName(i)));
    }

    public static DatePickerBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the new view itself rather than the parent,
        // so bind gets the right root; the parent still supplies layout parameters.
        View view = layoutInflater.inflate(LayoutIds.datePicker, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
