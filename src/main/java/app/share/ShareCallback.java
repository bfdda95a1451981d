/*
 * Carries the arguments of one pending share across the background GIF task. When the task reports
 * back, each outcome is posted to the activity's UI thread as a runnable. That runnable reads
 * these fields and repeats the share through ShareHelper.share.
 */
package app.share;

import android.app.Activity;

import shareutil.GifShareTask;

import stepcounter.steptracker.pedometer.calorie.ui.combo.screen.LoadingDialog;

class ShareCallback implements GifShareTask.Callback {
    final Activity activity;
    final LoadingDialog loadingDialog;
    final String packageName;
    final String filePath;
    final String subject;
    final String subjectKey;
    final String content;

    ShareCallback(Activity activity, LoadingDialog loadingDialog, String packageName, String filePath, String subject, String subjectKey, String content) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.packageName = packageName;
        this.filePath = filePath;
        this.subject = subject;
        this.subjectKey = subjectKey;
        this.content = content;
    }

    /**
     * The failed path is ignored, because the failure runnable always shares with an empty GIF
     * URL.
     */
    @Override
    public void onFailure(String gifPath) {
        activity.runOnUiThread(new FailureRunnable(this));
    }

    @Override
    public void onSuccess(final String gifUrl) {
        activity.runOnUiThread(new SuccessRunnable(this, gifUrl));
    }
}
