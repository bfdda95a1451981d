/*
 * Runs on the background thread that CompetitorChecker.startCompetitorCheck starts. After a short
 * pause it copies the remote-config flag into the checker and starts the remote step, whose answer
 * goes to RemoteResultCallback.
 */
package app.steps;

import android.content.Context;

import app.analytics2.RemoteConfigFlags;

class CompetitorCheckTask implements Runnable {
    final Context context;
    final CompetitorChecker checker;

    CompetitorCheckTask(CompetitorChecker checker, Context context) {
        this.checker = checker;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // Pauses 100 ms before the check; an interrupt is only printed and the check still
            // goes ahead.
            Thread.sleep(100L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Check if remote config is supported
        CompetitorChecker.setRemoteEnabled(checker, RemoteConfigFlags.isEnabled(context));

        // Start remote check
        CompetitorChecker.runRemoteCheck(checker, context, new RemoteResultCallback(this));
    }
}
