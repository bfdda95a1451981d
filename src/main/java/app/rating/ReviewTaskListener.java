/*
 * Runs when the Play in-app review flow completes. It logs the time elapsed since the request
 * began, and shows the app's own prompt through RateLauncher unless RatingPrompt.finished is set.
 */
package app.rating;

import android.app.Activity;
import android.util.Log;

import app.steps.AppSettings;
import app.steps.RatingPrompt;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.attrs.StringDecoder;

import vl.PedometerRepository;

class ReviewTaskListener implements OnCompleteListener {
    final BaseRatingDialog owner;
    final long startTime;
    final Activity activity;
    final PedometerRepository config;

    ReviewTaskListener(BaseRatingDialog base, long startTime, Activity activity, PedometerRepository config) {
        this.owner = base;
        this.startTime = startTime;
        this.activity = activity;
        this.config = config;
    }

    @Override
    public void onComplete(Task task) {
        if(AppSettings.isLoggingEnabled()) Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", "") + (System.currentTimeMillis() - startTime));
        if (!RatingPrompt.finished) {
            RateLauncher.promptRate(activity, config);
        }
        // Cleared after each flow, so the next completion starts from false and prompts unless the
        // flag is set again.
        RatingPrompt.finished = false;
    }
}
