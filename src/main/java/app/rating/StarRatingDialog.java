/*
 * Builds and shows the concrete rating dialog. It inflates a mirrored or normal layout, binds
 * every view field the base class reads, applies theme colors and one day-based tint, and attaches
 * a single StarClickListener to all five stars. The dialog is shown before this method returns, so
 * the listeners showDialog attaches afterwards act on a visible dialog.
 */
package app.rating;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.StarCheckView;
import androidx.core.content.ContextCompat;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.attrs.DrawableIds;
import app.attrs.LayoutIds;
import app.attrs.ResourceIds;
import app.attrs.StringDecoder;
import app.attrs.StyleIds;
import app.attrs.ViewIds;

import app.attrs.GoalContent;

import app.theme.ReminderSizes;

import app.provider.DayIndexProvider;

import app.remoteconfig.RemoteConfig;

import ul.RatingColors;
import ul.RatingDrawables;

import vl.PedometerRepository;
import app.callback2.CallbackListener;
import xl.RatingAdapter;

public class StarRatingDialog extends BaseRatingDialog {
    @Override
    public Dialog createDialog(final Context context, final PedometerRepository pedometerRepository, final RatingAdapter ratingAdapter, final CallbackListener callbackListener) {
        // Uses the rating dialog style; the layout choice below follows the repository's isRtl
        // flag.
        final AppCompatDialog dialog = new AppCompatDialog(context, StyleIds.ratingDialog);
        View dialogView;
        if (pedometerRepository.isRtl) {
            dialogView = LayoutInflater.from(context).inflate(LayoutIds.dialogRateRtl, null);
        } else {
            dialogView = LayoutInflater.from(context).inflate(LayoutIds.dialogRate, null);
        }
        ViewGroup content = (ViewGroup) dialogView.findViewById(ViewIds.dialogContent);
        // A tap on the outer view dismisses the dialog. Making the content clickable lets taps
        // inside the card be consumed there, so they do not reach the outer view and close the
        // dialog.
        if (pedometerRepository.cancelOnTouchOutside) {
            dialog.setCanceledOnTouchOutside(true);
            dialogView.setOnClickListener(new View.OnClickListener() {
                
                public void onClick(View view) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            content.setClickable(true);
        }
        // Keep the content above the bottom system bar
        ViewGroup root = (ViewGroup) dialogView.findViewById(ViewIds.dialogRoot);
        // The layout's own bottom padding is read once, so each inset pass adds the navigation bar
        // height to that base instead of stacking. Example: base 16 px plus a 48 px bar gives 64
        // px on every pass.
        final int paddingBottom = root.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), paddingBottom + insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);
            // Returning CONSUMED keeps these insets from being applied again to child views.
            return WindowInsetsCompat.CONSUMED;
        });
        faceImage = (ImageView) dialogView.findViewById(ViewIds.faceImage);
        title = (TextView) dialogView.findViewById(ViewIds.title);
        item_rate = (LinearLayout) dialogView.findViewById(ViewIds.itemRate);
        submit = (TextView) dialogView.findViewById(ViewIds.submit);
        message = (TextView) dialogView.findViewById(ViewIds.message);
        description = (TextView) dialogView.findViewById(ViewIds.description);
        rateId = (LinearLayout) dialogView.findViewById(ViewIds.rateId);
        heartIcon = (ImageView) dialogView.findViewById(ViewIds.heartIcon);
        thanksText = (TextView) dialogView.findViewById(ViewIds.thanksText);
        cornerSvg = (ImageView) dialogView.findViewById(ViewIds.cornerSvg);
        if (pedometerRepository.darkTheme) {
            content.setBackgroundResource(RatingDrawables.darkBackground);
            title.setTextColor(ContextCompat.getColor(context, RatingColors.darkText));
            message.setTextColor(ContextCompat.getColor(context, RatingColors.darkText));
            description.setTextColor(ContextCompat.getColor(context, RatingColors.darkText));
        }
        faceImage.setImageResource(DrawableIds.faceDefault);
        title.setText(pedometerRepository.title);
        // The title comes from a decoded format filled with the prompt string, itself formatted
        // with its argument, and a suffix string.
        title.setText(String.format(StringDecoder.decode("", ""), new Object[]{context.getString(ResourceIds.ratePromptFormat, new Object[]{context.getString(ResourceIds.ratePromptArgument)}), context.getString(ResourceIds.ratePromptSuffix)}));
        title.setVisibility(View.VISIBLE);
        message.setVisibility(View.INVISIBLE);
        description.setVisibility(View.INVISIBLE);
        submit.setEnabled(false);
        submit.setAlpha(0.5f);
        // One color chosen for the current day index tints the card background, the thanks text,
        // the corner image and the heart icon.
        int tintColor = ReminderSizes.INSTANCE.getColor(DayIndexProvider.getDayIndex(), 1.0f);
        item_rate.getBackground().setTint(tintColor);
        thanksText.setTextColor(tintColor);
        thanksText.setText(context.getString(ResourceIds.rateThanks));
        cornerSvg.getDrawable().setTint(tintColor);
        heartIcon.getDrawable().setTint(tintColor);
        submit.setText(context.getString(pedometerRepository.submitText));
        star1 = (StarCheckView) dialogView.findViewById(ViewIds.star1);
        star2 = (StarCheckView) dialogView.findViewById(ViewIds.star2);
        star3 = (StarCheckView) dialogView.findViewById(ViewIds.star3);
        star4 = (StarCheckView) dialogView.findViewById(ViewIds.star4);
        star5 = (StarCheckView) dialogView.findViewById(ViewIds.star5);
        StarClickListener clickListener = new StarClickListener(pedometerRepository, callbackListener);
        star1.setOnClickListener(clickListener);
        star2.setOnClickListener(clickListener);
        star3.setOnClickListener(clickListener);
        star4.setOnClickListener(clickListener);
        star5.setOnClickListener(clickListener);
        // Feature 1 is Window.FEATURE_NO_TITLE. It is requested on both the support dialog and its
        // window before setContentView, since window features must be requested before content is
        // set.
        dialog.supportRequestWindowFeature(1);
        dialog.getWindow().requestFeature(1);
        dialog.setContentView(dialogView);
        dialog.show();
        // After show, the window background is made fully transparent and the layout set to -1
        // (MATCH_PARENT) in both directions, so the inflated view covers the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(-1, -1);
        // The star animation starts 1200 ms after being posted, once the dialog is already on
        // screen.
        if (pedometerRepository.animateStars) {
            dialogView.postDelayed(new Runnable() {
                
                public void run() {
                    ratingAdapter.playAnimation();
                }
            }, 1200);
        }
        // Unless the remote flag keeps it, the navigation bar is hidden on the dialog window.
        if (!RemoteConfig.INSTANCE.isDialogBottomNavigationOn()) {
            GoalContent.INSTANCE.hideNavigationBar(dialog.getWindow());
        }
        return dialog;
    }
}
