/*
 * Connects Crashlytics breadcrumb handlers and event logging to an analytics connector that
 * becomes available only later through a Deferred. Until the connector arrives, added handlers are
 * queued and registered with the current source, and logged events go to the current logger, which
 * starts as the unavailable one by default. When the connector arrives, an AnalyticsListener is
 * registered with it, queued handlers are replayed into a broadcaster, and both volatile fields
 * are swapped. The objects handed out by the two getters read these fields on every call, so
 * callers keep working across the swap.
 */
package analytics.bridge;

import android.os.Bundle;

import com.google.firebase.crashlytics.internal.Logger;

import com.google.firebase.crashlytics.internal.analytics.UnavailableAnalyticsEventLogger;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;
import com.google.firebase.crashlytics.internal.analytics.CrashlyticsOriginAnalyticsEventLogger;
import com.google.firebase.crashlytics.internal.analytics.BreadcrumbAnalyticsEventReceiver;
import com.google.firebase.crashlytics.internal.analytics.BlockingAnalyticsEventLogger;

import com.google.firebase.crashlytics.internal.breadcrumbs.DisabledBreadcrumbSource;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.firebase.analytics.connector.AnalyticsConnector;

import com.google.firebase.inject.Provider;
import com.google.firebase.inject.Deferred;

public class AnalyticsBridge {
    private final Deferred connector;
    /**
     * Handlers added while the source is still the disabled one; guarded by this object's monitor
     * and read once, during the replay in onConnectorAvailable.
     */
    private final List pendingListeners;
    /**
     * Volatile so that the swap made under the lock is seen by addListener and logEvent on any
     * thread.
     */
    private volatile BreadcrumbSource listenerHandler;
    private volatile AnalyticsEventLogger analyticsLogger;

    /**
     * Starts with a disabled breadcrumb source and an unavailable logger; both are replaced once
     * the connector is available.
     */
    public AnalyticsBridge(Deferred connector) {
        this(connector, new DisabledBreadcrumbSource(), new UnavailableAnalyticsEventLogger());
    }

    public AnalyticsBridge(Deferred connector, BreadcrumbSource listenerHandler, AnalyticsEventLogger analyticsLogger) {
        this.connector = connector;
        this.listenerHandler = listenerHandler;
        this.pendingListeners = new ArrayList<>();
        this.analyticsLogger = analyticsLogger;
        // Subscribes last so that every field, the pending list included, is set before the
        // availability callback can run.
        this.subscribeToConnector();
    }

    private void subscribeToConnector() {
        this.connector.whenAvailable(this::onConnectorAvailable);
    }

    private void logEvent(String name, Bundle params) {
        this.analyticsLogger.logEvent(name, params);
    }

    /**
     * Holds the lock so that a handler cannot be added between the replay of the queue and the
     * swap of the source in onConnectorAvailable, where it would otherwise be lost.
     */
    private void addListener(BreadcrumbHandler listener) {
        synchronized(this) {
            // Listeners added before the connector is available are kept for later replay.
            if (this.listenerHandler instanceof DisabledBreadcrumbSource) {
                this.pendingListeners.add(listener);
            }

            this.listenerHandler.registerBreadcrumbHandler(listener);
        }
    }

    private void onConnectorAvailable(Provider provider) {
        Logger.getLogger().d("AnalyticsConnector now available.");
        AnalyticsConnector analyticsConnector = (AnalyticsConnector) provider.get();
        CrashlyticsOriginAnalyticsEventLogger connectorAdapter = new CrashlyticsOriginAnalyticsEventLogger(analyticsConnector);
        AnalyticsListener analyticsListener = new AnalyticsListener();
        // A null handle means neither origin could be registered; the fields then stay as they are
        // and queued handlers are never replayed.
        if (registerCrashlyticsListener(analyticsConnector, analyticsListener) != null) {
            Logger.getLogger().d("Registered Firebase Analytics listener.");
            BreadcrumbAnalyticsEventReceiver broadcaster = new BreadcrumbAnalyticsEventReceiver();
            // Events with the "clx" origin are passed on to the connector adapter through this
            // logger, bounded to 500 milliseconds.
            BlockingAnalyticsEventLogger timedLogger = new BlockingAnalyticsEventLogger(connectorAdapter, 500, TimeUnit.MILLISECONDS);
            // Replay and swap happen together under the lock that addListener takes, so each
            // handler ends up on the broadcaster exactly once.
            synchronized (this) {
                for (Iterator iterator = this.pendingListeners.iterator(); iterator.hasNext(); ) {
                    BreadcrumbHandler pendingListener = (BreadcrumbHandler) iterator.next();
                    broadcaster.registerBreadcrumbHandler(pendingListener);
                }

                // Sinks are wired before the fields are published: "clx" events go to the timed
                // logger and all others to the broadcaster.
                analyticsListener.setOtherListener(broadcaster);
                analyticsListener.setClxListener(timedLogger);
                this.listenerHandler = broadcaster;
                this.analyticsLogger = timedLogger;
            }
        } else {
            Logger.getLogger().w("Could not register Firebase Analytics listener; a listener is already registered.");
        }

    }

    // Tries the "clx" origin first and falls back to the "crash" origin.
    private static AnalyticsConnector.AnalyticsConnectorHandle registerCrashlyticsListener(AnalyticsConnector analyticsConnector, AnalyticsListener listener) {
        AnalyticsConnector.AnalyticsConnectorHandle handle = analyticsConnector.registerAnalyticsConnectorListener("clx", listener);
        if (handle == null) {
            Logger.getLogger().d("Could not register AnalyticsConnectorListener with Crashlytics origin.");
            handle = analyticsConnector.registerAnalyticsConnectorListener("crash", listener);
            if (handle != null) {
                Logger.getLogger().w("A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.");
            }
        }

        // Returns null only when both the "clx" and the "crash" registrations returned null.
        return handle;
    }

    public AnalyticsEventLogger getAnalyticsLogger() {
        // Returns a method reference rather than the current logger, so each call reads
        // analyticsLogger at that moment and follows the swap.
        return this::logEvent;
    }

    public BreadcrumbSource getListenerHandler() {
        // Like getAnalyticsLogger, each registration reads listenerHandler at call time through
        // addListener.
        return this::addListener;
    }
}
