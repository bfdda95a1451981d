package app.rating;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.callback2.CallbackListener;
import app.language.ActivityTabStore;
import ul.RatingStrings;
import vl.PedometerRepository;

/**
 * The rating prompt: the star dialog with the app's options (right to left in a right-to-left
 * language, the submit text) and the look the caller picks (dark, stars waving).
 */
public class PromptDialog {
    private final PedometerRepository options = new PedometerRepository();

    public PromptDialog(Context context, boolean darkTheme, boolean animateStars) {
        options.isRtl = TextUtils.getLayoutDirectionFromLocale(ActivityTabStore.INSTANCE.getCurrentLocale()) == View.LAYOUT_DIRECTION_RTL;
        options.darkTheme = darkTheme;
        options.animateStars = animateStars;
        options.submitText = RatingStrings.rateSubmit;
    }

    public void show(Context context, CallbackListener listener) {
        new StarRatingDialog().showDialog(context, options, listener);
    }
}
