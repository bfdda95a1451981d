/*
 * Runs a five-star rating dialog and decides what follows a rating. A subclass builds the views in
 * createDialog, and showDialog then attaches cancel, submit and dismiss handling and reports each
 * step to an optional CallbackListener. Star taps go through StarClickListener, which changes the
 * shared ratedNo count and the check marks, and then updateViews redraws the face, texts and
 * submit button for that count. A five-star result can reach requestReview, which tries the Play
 * in-app review flow and falls back to RateLauncher.promptRate whenever its conditions fail or the
 * flow errors. createDialog must assign the view fields before showDialog and updateViews read
 * them.
 */
package app.rating;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.StarCheckView;

import app.steps.AppSettings;
import app.steps.ErrorReporter;
import app.steps.RatingPrompt;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import app.attrs.DrawableIds;
import app.attrs.StringDecoder;
import app.attrs.ResourceIds;
import app.attrs.ViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.remoteconfig.RemoteConfig;

import ul.RatingStrings;

import vl.PedometerRepository;
import app.callback2.CallbackListener;
import xl.RatingAdapter;

public abstract class BaseRatingDialog {

    /**
     * The five star views are assigned by createDialog. In mirrored mode star1 counts as the fifth
     * star and star5 as the first, so each click handler maps the tapped id to a count by layout
     * direction.
     */
    protected StarCheckView star1;
    protected StarCheckView star2;
    protected StarCheckView star3;
    protected StarCheckView star4;
    protected StarCheckView star5;

    protected TextView title;
    protected TextView message;
    protected TextView description;
    protected TextView submit;
    protected TextView thanksText;

    protected ImageView faceImage;
    protected ImageView heartIcon;
    protected ImageView cornerSvg;

    /**
     * The dialog returned by createDialog. showDialog and the auto-submit path in updateViews
     * dismiss it through this field.
     */
    protected Dialog dialog;

    protected LinearLayout item_rate;
    protected LinearLayout rateId;

    /**
     * The adapter built in showDialog over the star list. updateViews moves its selected index to
     * ratedNo minus one whenever a star is chosen.
     */
    protected RatingAdapter rateAdapter;

    /**
     * Current star count, from 0 (nothing chosen) to 5. StarClickListener only ever sets values in
     * that range, and updateViews and the submit handler branch on it.
     */
    protected int ratedNo = 0;

    /**
     * Static entry point that lets the anonymous submit listener start the review path on the
     * dialog instance.
     */
    static void launchReview(BaseRatingDialog base, Context context, PedometerRepository pedometerRepository) {
        base.requestReview(context, pedometerRepository);
    }

    /**
     * Requests ReviewInfo from the Play review manager asynchronously. On success it launches the
     * review flow and hands completion to ReviewTaskListener, which decides whether the app's own
     * prompt still follows. A cancelled request only logs. Any other failure, or an exception
     * thrown while the manager or request is created, falls back to RateLauncher.promptRate.
     */
    private void requestInAppReview(Activity activity, PedometerRepository mConfig) {
        try {
            ReviewManager mManager = ReviewManagerFactory.create(activity);
            Task request = mManager.requestReviewFlow();
            // Captured once so that both log lines and ReviewTaskListener report milliseconds
            // elapsed since the request started.
            long startTime = System.currentTimeMillis();
            request.addOnCompleteListener(t -> {
                if (t.isSuccessful()) {
                    ReviewInfo reviewInfo = (ReviewInfo) t.getResult();
                    if(AppSettings.isLoggingEnabled()) Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", "") + (System.currentTimeMillis() - startTime));
                    mManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(new ReviewTaskListener(this, startTime, activity, mConfig));
                } else if (t.isCanceled()) {
                    if(AppSettings.isLoggingEnabled()) Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", "") + (System.currentTimeMillis() - startTime));
                } else {
                    RateLauncher.promptRate(activity, mConfig);
                }
            });
        } catch (Exception e) {
            if(AppSettings.isLoggingEnabled()) e.printStackTrace();
            // The exception message is sent to the error reporter before the fallback prompt is
            // shown.
            ErrorReporter.getInstance().logMessage(activity,e.getMessage());
            RateLauncher.promptRate(activity, mConfig);
        }
    }

    /**
     * Chooses between the Play in-app review and the app's own prompt. Catching Throwable rather
     * than Exception means errors raised by any check also end in RateLauncher.promptRate instead
     * of propagating.
     */
    private void requestReview(Context context, PedometerRepository mConfig) {
        try {
            // In-app review needs an activity, an enabled remote flag, a due reminder, more than one prompt and Play services
            if (context instanceof Activity && RemoteConfig.isGooglePlayReviewOpen() && AppSettings.isReminderDue(context, 720) && RatingPrompt.getCount(context) > 1 && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0) {
                requestInAppReview((Activity) context, mConfig);
            } else {
                RateLauncher.promptRate(context, mConfig);
            }
        } catch (Throwable th) {
            RateLauncher.promptRate(context, mConfig);
        }
    }

    /**
     * Returns true when the locale's country equals the decoded country value, or when its
     * language starts with either of two decoded prefixes. A null locale, an empty language with
     * no country match, or any exception gives false.
     */
    private boolean isExcludedLocale(Locale locale) {
        if (locale == null) {
            return false;
        }
        try {
            String country = locale.getCountry();
            String lang = locale.getLanguage();
            if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase(StringDecoder.decode("", ""))) {
                return true;
            }
            if (TextUtils.isEmpty(lang)) {
                return false;
            }
            // When the first prefix does not match, the result depends only on the second prefix;
            // a first-prefix match falls through to true.
            if (!lang.toLowerCase().startsWith(StringDecoder.decode("", ""))) {
                return lang.toLowerCase().startsWith(StringDecoder.decode("", ""));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the same result as isRegionBlocked with the force flag off, so true means the
     * default or configuration locale is excluded.
     */
    public boolean shouldShowRating(Context context) {
        return isRegionBlocked(context, false);
    }

    /**
     * A true force flag returns false at once, skipping every locale check. Otherwise the JVM
     * default locale is checked first and the resources configuration locale second, and a match
     * in either gives true. Example: the default locale does not match but the configuration
     * locale does, so the result is true.
     */
    public boolean isRegionBlocked(Context context, boolean isForceInChina) {
        if (isForceInChina) {
            return false;
        }
        if (isExcludedLocale(Locale.getDefault())) {
            return true;
        }
        Configuration defConfig = context.getResources().getConfiguration();
        if (defConfig == null || !isExcludedLocale(defConfig.locale)) {
            return false;
        }
        return true;
    }

    /**
     * Guarded because faceImage stays null until createDialog assigns it.
     */
    protected void setFaceImage(int selected) {
        if (faceImage != null) {
            faceImage.setImageResource(selected);
        }
    }

    /**
     * Must inflate the layout and assign the star, text, image and layout fields before returning,
     * because showDialog adds the stars to the adapter list and wires submit right after this
     * call.
     */
    public abstract Dialog createDialog(Context context, PedometerRepository pedometerRepository, RatingAdapter ratingAdapter, CallbackListener CallbackListener);

    /**
     * Setup order matters: the region check, then the start event, then dialog creation, then the
     * star list, then the listeners. Any exception during setup goes to onError, even if the
     * dialog is already showing.
     */
    public void showDialog(Context context, PedometerRepository pedometerRepository, CallbackListener callbackListener) {
        try {
            // A blocked region returns before any callback fires and before a dialog is built.
            if (isRegionBlocked(context, pedometerRepository.isForceInChina)) {
                return;
            }
            if(callbackListener != null) callbackListener.onEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""), "");
            // The list is filled only after createDialog, once the star fields hold views.
            List<View> views = new ArrayList();
            RatingAdapter ratingAdapter = new RatingAdapter(views);
            this.rateAdapter = ratingAdapter;
            dialog = createDialog(context, pedometerRepository, ratingAdapter, callbackListener);
            // Applies the repository's touch-outside flag after the subclass has built the dialog.
            dialog.setCanceledOnTouchOutside(pedometerRepository.cancelOnTouchOutside);
            // Stars are listed from the last one when the order is mirrored
            if (pedometerRepository.isRtl && !pedometerRepository.keepStarOrder) {
                // Listing star5 first in mirrored mode keeps list index i tied to a count of i
                // plus one in both layouts. This matches updateViews calling setSelectedIndex with
                // ratedNo minus one.
                views.add(star5);
                views.add(star4);
                views.add(star3);
                views.add(star2);
                views.add(star1);
            } else {
                views.add(star1);
                views.add(star2);
                views.add(star3);
                views.add(star4);
                views.add(star5);
            }
            // Cancelling reports onComplete and a cancel event before dismissing. The dismiss then
            // also triggers the onStart callback below.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {
                    if (callbackListener != null) {
                        callbackListener.onComplete();
                        callbackListener.onEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    }
                    dialog.dismiss();
                }
            });
            // The dialog is dismissed first on every submit. Only a count above 4, that is 5,
            // takes the review path and reports onProgress. Counts 1 to 4 report onRetry, so a
            // three-star submit calls onRetry(3). At 0 stars the button is disabled, so this
            // handler is not reached.
            submit.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    dialog.dismiss();
                    if (ratedNo > 4) {
                        if (pedometerRepository.openStoreReview) {
                            launchReview(BaseRatingDialog.this, context, pedometerRepository);
                        }
                        if (callbackListener != null) {
                            callbackListener.onProgress(ratedNo);
                            callbackListener.onEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "") + ratedNo);
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } else if (callbackListener != null) {
                        callbackListener.onRetry(ratedNo);
                        callbackListener.onEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "") + ratedNo);
                    }
                }
            });
            // Runs on every dismissal, whether from cancel, submit or five-star auto-submit, so
            // onStart fires once for each way the dialog closes.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                public void onDismiss(DialogInterface dialog) {
                    if (callbackListener != null) {
                        callbackListener.onStart();
                    }
                }
            });
        } catch (Exception ex) {
            if (callbackListener != null) {
                callbackListener.onError(ex);
            }
            ex.printStackTrace();
        }
    }

    /**
     * Redraws the dialog for the current ratedNo. Zero restores the prompt state with a hidden
     * message and a disabled, half-transparent submit. Counts 1 to 5 select adapter index ratedNo
     * minus one and pick a matching face. Counts 1 and 2 keep the default title and description,
     * and only 5 switches the submit label to the store text. Example: ratedNo 4 selects index 3,
     * the four-star face and the four-star texts.
     */
    protected void updateViews(final Context context, final PedometerRepository mConfig, boolean mIsRateViewGone, final CallbackListener callbackListener) {
        int selectedResId = DrawableIds.faceDefault;
        int submitTextId = RatingStrings.rateSubmit;
        int titleTextId = ResourceIds.rateTitleDefault;
        int descriptionTextId = ResourceIds.rateDescriptionDefault;
        if (ratedNo == 0) {
            setFaceImage(selectedResId);
            title.setVisibility(View.VISIBLE);
            message.setVisibility(View.INVISIBLE);
            description.setVisibility(View.INVISIBLE);
            submit.setEnabled(false);
            submit.setAlpha(0.5f);
        } else {
            switch (ratedNo) {
                case 1:
                    rateAdapter.setSelectedIndex(0);
                    selectedResId = DrawableIds.faceOneStar;
                    submitTextId = RatingStrings.rateSubmit;
                    break;
                case 2:
                    rateAdapter.setSelectedIndex(1);
                    selectedResId = DrawableIds.faceTwoStars;
                    submitTextId = RatingStrings.rateSubmit;
                    break;
                case 3:
                    rateAdapter.setSelectedIndex(2);
                    selectedResId = DrawableIds.faceThreeStars;
                    submitTextId = RatingStrings.rateSubmit;
                    titleTextId = ResourceIds.rateTitleThreeStars;
                    descriptionTextId = ResourceIds.rateDescriptionThreeStars;
                    break;
                case 4:
                    rateAdapter.setSelectedIndex(3);
                    selectedResId = DrawableIds.faceFourStars;
                    submitTextId = RatingStrings.rateSubmit;
                    titleTextId = ResourceIds.rateTitleFourStars;
                    descriptionTextId = ResourceIds.rateDescriptionFourStars;
                    break;
                case 5:
                    rateAdapter.setSelectedIndex(4);
                    selectedResId = DrawableIds.faceFiveStars;
                    submitTextId = RatingStrings.rateOnStore;
                    titleTextId = ResourceIds.rateTitleFiveStars;
                    descriptionTextId = ResourceIds.rateDescriptionFiveStars;
                    break;
            }

            setFaceImage(selectedResId);
            title.setVisibility(View.INVISIBLE);
            message.setVisibility(View.VISIBLE);
            description.setVisibility(View.VISIBLE);
            message.setText(titleTextId);
            description.setText(descriptionTextId);
            // Auto-size type 1 is uniform scaling, so the chosen message text is sized to fit its
            // view.
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeWithDefaults(message, 1);
            submit.setText(submitTextId);
            submit.setEnabled(true);
            submit.setAlpha(1f);
            item_rate.setAlpha(1f);
            // With auto-submit on, reaching five stars runs the same steps as submitting with five
            // stars: review, progress and event callbacks, then dismissal. Here requestReview is
            // called directly.
            if(mConfig.autoSubmitOnFiveStars && ratedNo == 5) {
                if (mConfig.openStoreReview) {
                    requestReview(context, mConfig);
                }
                if (callbackListener != null) {
                    callbackListener.onProgress(ratedNo);
                    callbackListener.onEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "") + ratedNo);
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
        // The heart and the rate row are hidden only at five stars and shown again for any other
        // count, including 0.
        if (ratedNo == 5) {
            heartIcon.setVisibility(View.INVISIBLE);
            rateId.setVisibility(View.INVISIBLE);
        } else {
            heartIcon.setVisibility(View.VISIBLE);
            rateId.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tapping the star whose count equals the current rating lowers the rating by one and unchecks
     * only that star. Tapping any other star sets the rating to that star's count and checks it
     * and every star below it. Example, normal order: rating 3, tapping star3 gives 2; tapping
     * star5 gives 5 with all stars checked. In mirrored order the counts run from star1 = 5 down
     * to star5 = 1.
     */
    protected class StarClickListener implements View.OnClickListener {
        CallbackListener callbackListener;
        PedometerRepository options;

        public StarClickListener(PedometerRepository pedometerRepository, CallbackListener CallbackListener) {
            this.callbackListener = CallbackListener;
            options = pedometerRepository;
        }

        public void onClick(View view) {
            // Set true only when the tap moves the rating up from 0.
            boolean isRateViewGone = false;
            int id = view.getId();
            if(options.isRtl && !options.keepStarOrder) {
                // In mirrored mode the five-star end is star1, so its hint is the one stopped on
                // any tap.
                star1.stopHint();
                if (id == ViewIds.star1) {
                    if (ratedNo == 5) {
                        ratedNo = 4;
                        star1.setCheck(false);
                    } else {
                        if (ratedNo == 0) {
                            isRateViewGone = true;
                        }

                        ratedNo = 5;
                        star1.setCheck(true);
                        star2.setCheck(true);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                    updateViews(view.getContext(), options, isRateViewGone, callbackListener);
                } else if (id == ViewIds.star2) {
                    if (ratedNo == 4) {
                        ratedNo = 3;
                        star2.setCheck(false);
                    } else {
                        isRateViewGone = ratedNo == 0;
                        ratedNo = 4;
                        star1.setCheck(false);
                        star2.setCheck(true);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                    updateViews(view.getContext(), options, isRateViewGone, callbackListener);
                } else if (id == ViewIds.star3) {
                    if (ratedNo == 3) {
                        ratedNo = 2;
                        star3.setCheck(false);
                    } else {
                        isRateViewGone = ratedNo == 0;
                        ratedNo = 3;
                        star1.setCheck(false);
                        star2.setCheck(false);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                    updateViews(view.getContext(), options, isRateViewGone, callbackListener);
                } else if (id == ViewIds.star4) {
                    if (ratedNo == 2) {
                        ratedNo = 1;
                        star4.setCheck(false);
                    } else {
                        isRateViewGone = ratedNo == 0;
                        ratedNo = 2;
                        star1.setCheck(false);
                        star2.setCheck(false);
                        star3.setCheck(false);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                    updateViews(view.getContext(), options, isRateViewGone, callbackListener);
                } else if (id == ViewIds.star5) {
                    if (ratedNo == 1) {
                        ratedNo = 0;
                        star5.setCheck(false);
                    } else {
                        isRateViewGone = ratedNo == 0;
                        ratedNo = 1;
                        star1.setCheck(false);
                        star2.setCheck(false);
                        star3.setCheck(false);
                        star4.setCheck(false);
                        star5.setCheck(true);
                    }
                    updateViews(view.getContext(), options, isRateViewGone, callbackListener);
                }
            } else {
                // In normal order the five-star end is star5, whose hint stops on the first tap of
                // any star.
                star5.stopHint();
                if (id == ViewIds.star1) {
                    if (ratedNo == 1) {
                        ratedNo = 0;
                        star1.setCheck(false);
                    } else {
                        isRateViewGone = ratedNo == 0;
                        ratedNo = 1;
                        star1.setCheck(true);
                        star2.setCheck(false);
                        star3.setCheck(false);
                        star4.setCheck(false);
                        star5.setCheck(false);
                    }
                    updateViews(view.getContext(), options, isRateViewGone, callbackListener);
                } else if (id == ViewIds.star2) {
                    if (ratedNo == 2) {
                        ratedNo = 1;
                        star2.setCheck(false);
                    } else {
                        isRateViewGone = ratedNo == 0;
                        ratedNo = 2;
                        star1.setCheck(true);
                        star2.setCheck(true);
                        star3.setCheck(false);
                        star4.setCheck(false);
                        star5.setCheck(false);
                    }
                    updateViews(view.getContext(), options, isRateViewGone, callbackListener);
                } else if (id == ViewIds.star3) {
                    if (ratedNo == 3) {
                        ratedNo = 2;
                        star3.setCheck(false);
                    } else {
                        isRateViewGone = ratedNo == 0;
                        ratedNo = 3;
                        star1.setCheck(true);
                        star2.setCheck(true);
                        star3.setCheck(true);
                        star4.setCheck(false);
                        star5.setCheck(false);
                    }
                    updateViews(view.getContext(), options, isRateViewGone, callbackListener);
                } else if (id == ViewIds.star4) {
                    if (ratedNo == 4) {
                        ratedNo = 3;
                        star4.setCheck(false);
                    } else {
                        isRateViewGone = ratedNo == 0;
                        ratedNo = 4;
                        star1.setCheck(true);
                        star2.setCheck(true);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(false);
                    }
                    updateViews(view.getContext(), options, isRateViewGone, callbackListener);
                } else if (id == ViewIds.star5) {
                    if (ratedNo == 5) {
                        ratedNo = 4;
                        star5.setCheck(false);
                    } else {
                        if (ratedNo == 0) {
                            isRateViewGone = true;
                        }

                        ratedNo = 5;
                        star1.setCheck(true);
                        star2.setCheck(true);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                    updateViews(view.getContext(), options, isRateViewGone, callbackListener);
                }
            }
        }
    }

}
