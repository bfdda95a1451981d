/*
 * Receives the local install scan's answer and settles the checker. A true or false answer is
 * saved to preferences and applied; null, which comes from an error in the scan, is applied and
 * saved as false.
 */
package app.steps;

import app.attrs.StringDecoder;
import app.stats.Logger;

class LocalResultCallback implements CompetitorChecker.BooleanCallback {
    final RemoteResultCallback remoteCallback;

    LocalResultCallback(RemoteResultCallback remoteCallback) {
        this.remoteCallback = remoteCallback;
    }

    @Override
    public void onResult(Boolean hasCompetitor) {
        if (hasCompetitor != null) {
            // Local check finished
            CompetitorChecker.saveCompetitorFlag(remoteCallback.task.checker, remoteCallback.task.context, hasCompetitor);
            CompetitorChecker.applyCompetitorFlag(remoteCallback.task.checker, remoteCallback.task.context, hasCompetitor);
            Logger.getInstance().log(remoteCallback.task.context, StringDecoder.decode("", "") + hasCompetitor);
        } else {
            // Local check failed, mark as no competitor
            CompetitorChecker.applyCompetitorFlag(remoteCallback.task.checker, remoteCallback.task.context, false);
            CompetitorChecker.saveCompetitorFlag(remoteCallback.task.checker, remoteCallback.task.context, false);
        }
    }
}
