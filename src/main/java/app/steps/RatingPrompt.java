/*
 * Decides whether to show the in-app rating prompt, shows it, and tracks how often it was shown
 * and what the user chose. The start methods check the remote "show rate" switch and
 * StarRatingDialog.shouldShowRating, and one variant also checks AppSettings.isEnabled.
 * startPrompt records the time and source, shows PromptDialog and logs. RatingPromptListener
 * receives the dialog's outcomes, sets the rate user type, logs the chosen value and, on retry,
 * opens InstructionsActivity. lastSource and pendingState are static and shared by all callers.
 */
package app.steps;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.ref.WeakReference;

import app.attrs.StringDecoder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.callback2.CallbackListener;
import app.events.LoginLogger;
import app.main.BroadcastRegistrar;
import app.rating.PromptDialog;
import app.rating.StarRatingDialog;
import app.remoteconfig.RemoteConfigGate;
import app.settings2.RateConfig;
import app.share.ActivityTracker;
import stepcounter.steptracker.pedometer.calorie.ui.main.MainNewActivity;
import stepcounter.steptracker.pedometer.calorie.ui.settings.InstructionsActivity;

public abstract class RatingPrompt {
    private static final String TAG = StringDecoder.decode("", "");

    /**
     * Set by each startPrompt and reused in showMessage's log text, so a later prompt overwrites
     * the source of an earlier one.
     */
    public static String lastSource = "";
    public static final String DEFAULT_SOURCE = StringDecoder.decode("", "");
    public static final String PREF_KEY_SOURCE = StringDecoder.decode("", "");
    public static final String PREF_KEY_COUNT = StringDecoder.decode("", "");
    /**
     * Public; both listener outcomes clear it to 0.
     */
    public static int pendingState = 0;
    public static boolean finished = false;

    /**
     * Always returns true. It stores the current time through AppSettings.storeLong and promotes a
     * rate user type of 0 to 1. It shows the dialog with a listener that holds the context weakly
     * and logs the splash delay together with the source. It then marks the prompt as shown in
     * BroadcastRegistrar.
     */
    public static boolean startPrompt(Context context, String source) {
        lastSource = source;
        AppSettings.storeLong(StringDecoder.decode("", ""), System.currentTimeMillis(), 0L);
        RateConfig config = RateConfig.INSTANCE;
        if (config.getRateUserType() == 0) {
            config.setRateUserType(1);
        }

        PromptDialog dialog = new PromptDialog(context, false, false);
        dialog.show(context, new RatingPromptListener(context));

        int delay = AppSettings.getSplashDelay();
        String logKey = StringDecoder.decode("", "");
        StringBuilder sb = new StringBuilder();
        sb.append(delay);
        sb.append(StringDecoder.decode("", ""));
        sb.append(lastSource);
        LoginLogger.logEvent(context, logKey, sb.toString());

        // Prompts from DEFAULT_SOURCE are not counted, so getCount reflects only prompts from
        // other sources.
        if (!lastSource.equals(DEFAULT_SOURCE)) {
            incrementCount(context);
        }

        BroadcastRegistrar.Companion registrar = BroadcastRegistrar.Companion;
        registrar.onContextShown(context);
        registrar.setRateDismissed(true);
        ActivityTracker.addTrackedName(StringDecoder.decode("", ""));

        Log.e(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        return true;
    }

    public static int getCount(Context context) {
        String countKey = StringDecoder.decode("", "");
        int count = AppSettings.readIntPrefOrZero(countKey, null);
        return count;
    }

    /**
     * Returns StarRatingDialog.shouldShowRating as is; a true result blocks the prompt in every
     * start and check method below.
     */
    private static boolean isExcluded(Context context) {
        return new StarRatingDialog().shouldShowRating(context);
    }

    public static boolean isSupported(Context context) {
        return RemoteConfigGate.INSTANCE.isShowRateOn(context);
    }

    /**
     * Maps the outcome code to a label: 1 and 2 share one label, 3 and 4 share another, 5 has its
     * own, and any other code logs an empty label. The event text joins the source, label, splash
     * delay and current count.
     */
    private static void showMessage(Context context, int i) {

        String typeName = "";

        if (i == 3 || i == 4) {
            typeName = StringDecoder.decode("", "");
        } else if (i == 1 || i == 2) {
            typeName = StringDecoder.decode("", "");
        } else if (i == 5) {
            typeName = StringDecoder.decode("", "");
        }

        String sb_string = lastSource + StringDecoder.decode("", "") +
                typeName +
                StringDecoder.decode("", "") +
                AppSettings.getSplashDelay() +
                StringDecoder.decode("", "") +
                getCount(context);


        LoginLogger.logEvent(context, StringDecoder.decode("", ""), sb_string);
    }

    /**
     * Adds one to the value getCount returns; for example a stored 2 becomes 3.
     */
    public static void incrementCount(Context context) {
        int currentCount = getCount(context);
        String countKey = StringDecoder.decode("", "");
        AppSettings.setIntValue(countKey, currentCount + 1);
    }

    /**
     * Same as startIfAllowed, but without the AppSettings.isEnabled check.
     */
    public static boolean startIfSupported(Context context, String source) {
        if (isSupported(context)) {
            if (!isExcluded(context)) {
                return startPrompt(context, source);
            }
        }
        return false;
    }

    /**
     * Shows the prompt only when it is supported, not excluded, and AppSettings.isEnabled is
     * false; otherwise it returns false.
     */
    public static boolean startIfAllowed(Context context, String source) {
        boolean supported = isSupported(context);
        if (supported) {
            boolean excluded = isExcluded(context);
            if (!excluded) {
                boolean completed = AppSettings.isEnabled();
                if (!completed) {
                    return startPrompt(context, source);
                }
            }
        }
        return false;
    }

    /**
     * True once more than 86,400,000 ms (one day) have passed since the stored time. For example,
     * a stored 1,000 counts as expired only when the current time is above 86,401,000; exactly one
     * day is not yet expired.
     */
    public static boolean isCooldownExpired(Context context) {
        long lastRateDate = AppSettings.storeLong(StringDecoder.decode("", ""), null, 0L);
        long oneDayInMillis = 86400000L;
        long currentTime = System.currentTimeMillis();
        return lastRateDate + oneDayInMillis < currentTime;
    }

    /**
     * Same checks as startIfSupported, but returns whether the one-day cooldown has passed instead
     * of showing anything.
     */
    public static boolean canShowPrompt(Context context) {
        boolean supported = isSupported(context);
        if (supported) {
            boolean excluded = isExcluded(context);
            if (!excluded) {
                return isCooldownExpired(context);
            }
        }
        return false;
    }

    static void showMessageForCode(Context context, int i) {
        showMessage(context, i);
    }

    /**
     * Holds the context weakly so a pending dialog callback does not keep a finished activity
     * alive; callbacks that use it check for null first.
     */
    static class RatingPromptListener implements CallbackListener {
        final WeakReference contextRef;

        public RatingPromptListener(Context context) {
            this.contextRef = new WeakReference(context);
        }

        /**
         * Resets the prompt state in BroadcastRegistrar and clears the dismissed flag that
         * startPrompt set. It then sends a decoded action as a local broadcast and records the
         * screen name when the context is a MainNewActivity.
         */
        @Override
        public void onStart() {
            BroadcastRegistrar.Companion registrar = BroadcastRegistrar.Companion;
            registrar.resetRatePrompt();
            registrar.setRateDismissed(false);

            Context context = (Context) this.contextRef.get();
            if (context != null) {
                LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);
                String action = StringDecoder.decode("", "");
                Intent intent = new Intent(action);
                broadcaster.sendBroadcast(intent);
            }

            if (context instanceof MainNewActivity) {
                String tag = ((MainNewActivity) context).getScreenName();
                ActivityTracker.addTrackedName(tag);
            }
        }

        @Override
        public void onError(Throwable error) {
            Context context = (Context) this.contextRef.get();
        }

        @Override
        public void onComplete() {
            BroadcastRegistrar.Companion registrar = BroadcastRegistrar.Companion;
            registrar.resetRatePrompt();
        }

        @Override
        public void onEvent(String category, String action, String label) {
            Context context = (Context) this.contextRef.get();
        }

        /**
         * Handles a chosen value i: sets rate user type 8, logs the outcome through showMessage,
         * clears a pendingState of 1, and stores i and today's key through AppSettings.
         */
        @Override
        public void onProgress(int i) {
            Context context = (Context) this.contextRef.get();
            if (context != null) {
                RateConfig.INSTANCE.setRateUserType(8);
                AppSettings.readIntPref(StringDecoder.decode("", ""), 1, 0);
                LoginLogger.logEvent(context, StringDecoder.decode("", ""), "");
                showMessageForCode(context, i);

                if (pendingState == 1) {
                    pendingState = 0;
                }

                AppSettings.storeWeekStart(i);
                String todayKey = String.valueOf(DateUtils.todayKey());
                AppSettings.getRateDate(todayKey);
            }

        }

        /**
         * Like onProgress, but it always clears pendingState and also opens InstructionsActivity
         * with the value i.
         */
        @Override
        public void onRetry(int i) {

            pendingState = 0;
            Context context = (Context) this.contextRef.get();
            if (context != null) {
                RateConfig.INSTANCE.setRateUserType(8);
                showMessageForCode(context, i);
                AppSettings.readIntPref(StringDecoder.decode("", ""), 1, 0);

                InstructionsActivity.Companion companion = InstructionsActivity.Companion;
                String value = StringDecoder.decode("", "");
                companion.start(context, value, true, i);

                AppSettings.storeWeekStart(i);
                String todayKey = String.valueOf(DateUtils.todayKey());
                AppSettings.getRateDate(todayKey);
            }
        }
    }
}
