/*
 * Decides when the RefreshScheduler runs, based on the listener count, the app's background state
 * from BackgroundDetector, an enabled flag and a stored expiration time. A refresh is scheduled
 * only when shouldSchedule holds, with a delay of expirationTime minus clock.a(). Moving to the
 * background, or the count dropping to zero, cancels it. The public constructor builds the
 * scheduler and clock and delegates to the package constructor, which registers the background
 * listener.
 */
package appcheck;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.common.api.internal.BackgroundDetector;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Starts and stops token refreshes based on the listener count, the app's background state and
 * the token's expiration time.
 */
public final class TokenRefresher {


    private volatile int listenerCount;
    private final RefreshScheduler scheduler;
    private final we.a_2 clock;
    /**
     * -1 means no expiration is known, and shouldSchedule returns false while it stays so.
     */
    private volatile long expirationTime;
    private volatile boolean inBackground;
    private volatile boolean enabled;


    TokenRefresher(
            Context context,
            AppCheckProviderImpl appCheckProvider,
            Executor executor,
            ScheduledExecutorService scheduler) {
        this(
                Preconditions.checkNotNull(context),
                new RefreshScheduler(
                        Preconditions.checkNotNull(appCheckProvider),
                        executor,
                        scheduler),
                new we.a_2.a_3());
    }





    /**
     * All four conditions must hold; an unknown expiration (-1) blocks scheduling even with
     * listeners and the app in the foreground.
     */
    private boolean shouldSchedule() {
        return enabled
                && !inBackground
                && listenerCount > 0
                && expirationTime != -1L;
    }


    public void updateListenerCount(int listenerCount) {
        // Only transitions matter. Going from 0 to a positive count may schedule, going from
        // positive to 0 cancels, and a change between two positive counts just stores the value.
        // The count is stored before shouldSchedule so that its listenerCount > 0 check sees the
        // new value.
        if (this.listenerCount == 0 && listenerCount > 0) {
            this.listenerCount = listenerCount;
            if (shouldSchedule()) scheduler.scheduleRefresh(expirationTime - clock.a());
        } else if (this.listenerCount > 0 && listenerCount == 0) {
            scheduler.cancel();
        }

        this.listenerCount = listenerCount;
    }

    TokenRefresher(Context context, RefreshScheduler scheduler, we.a_2 clock) {
        this.scheduler = scheduler;
        this.clock = clock;
        expirationTime = -1L;
        // The cast requires the application context to be an Application instance.
        BackgroundDetector.initialize((Application) context.getApplicationContext());
        BackgroundDetector.getInstance()
                .addListener(
                        new BackgroundDetector.BackgroundStateChangeListener() {
                            @Override
                            public void onBackgroundStateChanged(boolean isInBackground) {
                                TokenRefresher.this.inBackground = isInBackground;
                                if (isInBackground) {
                                    scheduler.cancel();
                                } else if (shouldSchedule()) {
                                    // If the token has already expired the delay is negative, and
                                    // scheduleRefresh clamps it to zero, so the refresh runs at
                                    // once.
                                    scheduler.scheduleRefresh(
                                            TokenRefresher.this.expirationTime - clock.a());
                                }
                            }
                        });
    }
}
