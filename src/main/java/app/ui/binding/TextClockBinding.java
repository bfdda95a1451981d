/*
 * Binds a layout made of a single TextClock. bind casts the given root and stores it as both
 * rootView and clock, so getRoot() and clock are the same object. inflate creates the view from
 * LayoutIds.textClock, attaches it when asked and then binds it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextClock;

import app.attrs.LayoutIds;
import app.attrs.StringDecoder;
import app.binding.ViewBinding;

public final class TextClockBinding implements ViewBinding {
    public final TextClock clock;
    private final TextClock rootView;

    private TextClockBinding(TextClock root, TextClock clock) {
        this.rootView = root;
        this.clock = clock;
    }

    @Override
    public TextClock getRoot() {
        return this.rootView;
    }

    public static TextClockBinding bind(View rootView) {
        // A null root is the only case reported as NullPointerException; a root of another type
        // throws ClassCastException at the cast.
        if (rootView != null) {
            TextClock textClock = (TextClock) rootView;
            return new TextClockBinding(textClock, textClock);
        }
        // No id lookup happens here, so no resource name is added to the message.
        throw new NullPointerException(StringDecoder.decode("", ""));
    }

    public static TextClockBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // With attach set to false, inflate returns the clock itself, which bind needs, rather
        // than the parent.
        View view = layoutInflater.inflate(LayoutIds.textClock, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
