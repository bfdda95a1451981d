/*
 * Receives checkRemoteConfig's answer. A stored true or false is applied to the checker at once;
 * null, meaning no stored answer, starts the local install scan with a LocalResultCallback chained
 * to this object.
 */
package app.steps;

import app.attrs.StringDecoder;
import app.stats.Logger;

class RemoteResultCallback implements CompetitorChecker.BooleanCallback {
    final CompetitorCheckTask task;

    RemoteResultCallback(CompetitorCheckTask task) {
        this.task = task;
    }

    @Override
    public void onResult(Boolean hasCompetitor) {
        if (hasCompetitor != null) {
            // Remote check completed
            CompetitorChecker.applyCompetitorFlag(task.checker, task.context, hasCompetitor);
            Logger.getInstance().log(task.context, StringDecoder.decode("", "") + hasCompetitor);
        } else {
            // No stored result, falling back to the local check
            Logger.getInstance().log(task.context, StringDecoder.decode("", ""));
            CompetitorChecker.runLocalCheck(task.checker, task.context, new LocalResultCallback(this));
        }
    }
}
