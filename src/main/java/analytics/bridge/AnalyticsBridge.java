package analytics.bridge;

import android.os.Bundle;

import logging.GoalContent;

import events.AlertHelper;
import events.AnalyticsLogger;
import events.ConnectorAdapter;
import events.ListenerBroadcaster;
import events.TimedLogger;

import listeners.DefaultListenerHandler;
import listeners.EventListener;
import listeners.ListenerHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import connector.AnalyticsConnector;

import providers.InternalProvider;
import providers.PedometerRepository;

/**
 * Hands out a logger and a listener registrar that start on placeholders and switch to a
 * broadcaster and a timed logger once the connector becomes available.
 */
public class AnalyticsBridge {
    private final PedometerRepository connector;
    private final List pendingListeners;
    /**
     * Volatile because both fields are replaced from the connector callback and read without the
     * lock.
     */
    private volatile ListenerHandler listenerHandler;
    private volatile AnalyticsLogger analyticsLogger;

    public AnalyticsBridge(PedometerRepository connector) {
        this(connector, new DefaultListenerHandler(), new AlertHelper());
    }

    public AnalyticsBridge(PedometerRepository connector, ListenerHandler listenerHandler, AnalyticsLogger analyticsLogger) {
        this.connector = connector;
        this.listenerHandler = listenerHandler;
        this.pendingListeners = new ArrayList<>();
        this.analyticsLogger = analyticsLogger;
        this.subscribeToConnector();
    }

    private void subscribeToConnector() {
        this.connector.whenAvailable(this::onConnectorAvailable);
    }

    private void logEvent(String name, Bundle params) {
        this.analyticsLogger.logEvent(name, params);
    }

    /**
     * Shares the lock with the swap in onConnectorAvailable, so every listener is either queued
     * for replay or registered on the broadcaster.
     */
    private void addListener(EventListener listener) {
        synchronized(this) {
            // Listeners added before the connector is available are kept for later replay.
            if (this.listenerHandler instanceof DefaultListenerHandler) {
                this.pendingListeners.add(listener);
            }

            this.listenerHandler.register(listener);
        }
    }

    private void onConnectorAvailable(InternalProvider provider) {
        GoalContent.getLogger().debug("AnalyticsConnector now available.");
        // Sinks are still unset here, so messages arriving before the setters below are dropped by
        // dispatch.
        AnalyticsConnector analyticsConnector = (AnalyticsConnector) provider.get();
        ConnectorAdapter connectorAdapter = new ConnectorAdapter(analyticsConnector);
        AnalyticsListener analyticsListener = new AnalyticsListener();
        // A null handle means neither origin accepted the listener, and the placeholder logger and
        // handler are kept.
        if (registerCrashlyticsListener(analyticsConnector, analyticsListener) != null) {
            GoalContent.getLogger().debug("Registered Firebase Analytics listener.");
            ListenerBroadcaster broadcaster = new ListenerBroadcaster();
            TimedLogger timedLogger = new TimedLogger(connectorAdapter, 500, TimeUnit.MILLISECONDS);
            synchronized (this) {
                for (Iterator iterator = this.pendingListeners.iterator(); iterator.hasNext(); ) {
                    EventListener pendingListener = (EventListener) iterator.next();
                    broadcaster.register(pendingListener);
                }

                // Pending listeners are replayed and the sinks wired before the fields are
                // swapped.
                analyticsListener.setOtherListener(broadcaster);
                analyticsListener.setClxListener(timedLogger);
                this.listenerHandler = broadcaster;
                this.analyticsLogger = timedLogger;
            }
        } else {
            GoalContent.getLogger().warn("Could not register Firebase Analytics listener; a listener is already registered.");
        }

    }

    // Tries the "clx" origin first and falls back to the "crash" origin.
    private static AnalyticsConnector.ConnectorHandle registerCrashlyticsListener(AnalyticsConnector analyticsConnector, AnalyticsListener listener) {
        // The "clx" origin is tried first; only the "crash" fallback logs an update warning.
        AnalyticsConnector.ConnectorHandle handle = analyticsConnector.registerListener("clx", listener);
        if (handle == null) {
            GoalContent.getLogger().debug("Could not register AnalyticsConnectorListener with Crashlytics origin.");
            handle = analyticsConnector.registerListener("crash", listener);
            if (handle != null) {
                GoalContent.getLogger().warn("A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.");
            }
        }

        return handle;
    }

    /**
     * Delegates on every call, so callers holding this logger pick up the swap to the timed
     * logger.
     */
    public AnalyticsLogger getAnalyticsLogger() {
        return this::logEvent;
    }

    /**
     * Delegates on every call, so later registrations reach whichever handler is current.
     */
    public ListenerHandler getListenerHandler() {
        return this::addListener;
    }
}
