package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.attrs.DrawableIds;

/** A star of the rating dialog: filled when checked, empty when not. */
public class StarCheckView extends AppCompatImageView {
    public StarCheckView(Context context) {
        this(context, null);
    }

    public StarCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(DrawableIds.starEmpty);
    }

    public void setCheck(boolean checked) {
        setImageResource(checked ? DrawableIds.starFilled : DrawableIds.starEmpty);
    }

    /** Ends the inviting wave on this star (the user has picked one). */
    public void stopHint() {
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
    }
}
