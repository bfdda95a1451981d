/*
 * Binds a layout whose only view is an AppCompatTextView, which serves as both the root and the
 * text field. inflate creates it from LayoutIds.titleText, attaches it when asked, then binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import app.attrs.LayoutIds;
import app.attrs.StringDecoder;
import app.binding.ViewBinding;

public final class TitleTextBinding implements ViewBinding {
    private final AppCompatTextView rootView;
    public final AppCompatTextView text;

    private TitleTextBinding(AppCompatTextView root, AppCompatTextView text) {
        this.rootView = root;
        this.text = text;
    }

    @Override
    public AppCompatTextView getRoot() {
        return this.rootView;
    }

    public static TitleTextBinding bind(View rootView) {
        // Null input gives a NullPointerException with the decoded message; a root that is not an
        // AppCompatTextView fails the cast instead.
        if (rootView != null) {
            AppCompatTextView text = (AppCompatTextView) rootView;
            // The same object is passed twice, so getRoot() and text return the same view.
            return new TitleTextBinding(text, text);
        }
        throw new NullPointerException(StringDecoder.decode("", ""));
    }

    public static TitleTextBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // With attach set to false, inflate returns the new text view, not the parent; addView
        // attaches it only when requested.
        View view = layoutInflater.inflate(LayoutIds.titleText, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
