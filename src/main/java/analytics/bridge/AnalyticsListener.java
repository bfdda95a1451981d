/*
 * Receives messages from the analytics connector and turns each one into an event name plus a
 * parameter bundle. It routes each event by its origin parameter "_o" to one of two receivers,
 * which are set later through the setters. An event whose receiver is still unset is dropped.
 */
package analytics.bridge;

import android.os.Bundle;

import com.google.firebase.crashlytics.internal.Logger;

import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventReceiver;

import java.util.Locale;

import com.google.firebase.analytics.connector.AnalyticsConnector;

class AnalyticsListener implements AnalyticsConnector.AnalyticsConnectorListener {
    private AnalyticsEventReceiver otherListener;
    private AnalyticsEventReceiver clxListener;

    @Override
    public void onMessageTriggered(int messageId, Bundle extras) {
        Logger.getLogger().v(String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", messageId, extras));
        // Messages without extras or without a "name" are ignored; a missing "params" becomes an
        // empty bundle, so routeEvent can read "_o" without a null check.
        if (extras != null) {
            String name = extras.getString("name");
            if (name != null) {
                Bundle params = extras.getBundle("params");
                if (params == null) {
                    params = new Bundle();
                }

                this.routeEvent(name, params);
            }
        }

    }

    private static void dispatch(AnalyticsEventReceiver sink, String name, Bundle params) {
        // A null sink, for example before the setters have run, silently drops the event.
        if (sink != null) {
            sink.onEvent(name, params);
        }

    }

    private void routeEvent(String name, Bundle params) {
        // For example, params with "_o" set to "clx" go to clxListener, while a missing or
        // different origin such as "auto" goes to otherListener.
        AnalyticsEventReceiver sink = "clx".equals(params.getString("_o")) ? this.clxListener : this.otherListener;
        dispatch(sink, name, params);
    }

    public void setOtherListener(AnalyticsEventReceiver otherListener) {
        this.otherListener = otherListener;
    }

    public void setClxListener(AnalyticsEventReceiver clxListener) {
        this.clxListener = clxListener;
    }
}
