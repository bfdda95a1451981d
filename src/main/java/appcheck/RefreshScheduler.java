/*
 * Runs provider refreshes on a ScheduledExecutorService and, when a refresh task fails, schedules
 * another attempt with a delay that doubles from 30 seconds up to 960. scheduleRefresh resets the
 * backoff and schedules the first attempt. refreshToken attaches a failure listener on executor
 * that calls scheduleRetry, which cancels the pending future and schedules the next attempt.
 * retryFuture tracks a single future at a time.
 */
package appcheck;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Schedules token refreshes and retries failed ones with a growing delay.
 */
public class RefreshScheduler {

    private static final long MAX_RETRY_DELAY_IN_SECONDS = 960L;
    private static final long INITIAL_RETRY_DELAY_IN_SECONDS = 30L;
    private final AppCheckProviderImpl provider;
    private final Executor executor;
    private final ScheduledExecutorService scheduler;
    /**
     * -1 means no retry has happened since the last scheduleRefresh, which makes nextDelay start
     * at 30 seconds.
     */
    private volatile long retryDelaySeconds;
    private volatile ScheduledFuture retryFuture;

    RefreshScheduler(
            AppCheckProviderImpl appCheckProvider,
            Executor executor,
            ScheduledExecutorService scheduler) {
        this.provider = Preconditions.checkNotNull(appCheckProvider);
        this.executor = executor;
        this.scheduler = scheduler;
        this.retryDelaySeconds = -1L;
    }

    /**
     * After a reset the delays run 30, 60, 120, 240, 480, then 960, because 480 * 2 is not below
     * 960; every later call also returns 960.
     */
    private long nextDelay() {
        if (retryDelaySeconds == -1L) return INITIAL_RETRY_DELAY_IN_SECONDS;
        if (retryDelaySeconds * 2L < MAX_RETRY_DELAY_IN_SECONDS)
            return retryDelaySeconds * 2L;

        return MAX_RETRY_DELAY_IN_SECONDS;
    }

    private void onRefreshFailure(Exception error) {
        scheduleRetry();
    }

    private void refreshToken() {
        provider
                .getRefreshTask()
                .addOnFailureListener(
                        executor,
                        error -> {
                            onRefreshFailure(error);
                        });
    }

    private void scheduleRetry() {
        // Cancelling first keeps at most one attempt pending.
        cancel();
        retryDelaySeconds = nextDelay();
        retryFuture = scheduler.schedule(
                () -> {
                    refreshToken();
                },
                retryDelaySeconds,
                TimeUnit.SECONDS);
    }

    public void cancel() {
        // cancel(false) does not interrupt a refresh that is already running; it only stops a
        // future that is still waiting.
        if (retryFuture != null && !retryFuture.isDone())
            retryFuture.cancel(false);
    }

    /**
     * Schedules a refresh after the given delay.
     *
     * @param delayInMilliseconds delay before the refresh runs, in millis; negative values run it at once.
     */
    public void scheduleRefresh(long delayInMilliseconds) {
        cancel();
        // Resetting here makes the next failure start the backoff again at 30 seconds.
        retryDelaySeconds = -1L;
        retryFuture =
                scheduler.schedule(
                        () -> {
                            refreshToken();
                        },
                        /* delay */ Math.max(0L, delayInMilliseconds),
                        TimeUnit.MILLISECONDS);
    }
}
