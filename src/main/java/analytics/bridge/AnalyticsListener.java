package analytics.bridge;

import android.os.Bundle;

import logging.GoalContent;

import events.EventSink;

import java.util.Locale;

import connector.AnalyticsConnector;

/**
 * Turns connector messages into name and params and routes them by the "_o" origin param.
 */
class AnalyticsListener implements AnalyticsConnector.Listener {
    private EventSink otherListener;
    private EventSink clxListener;

    @Override
    public void onMessage(int messageId, Bundle extras) {
        GoalContent.getLogger().verbose(String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", messageId, extras));
        // Messages without extras or a "name" are ignored; missing "params" becomes an empty
        // Bundle.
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

    private static void dispatch(EventSink sink, String name, Bundle params) {
        // An unset sink drops the event.
        if (sink != null) {
            sink.onEvent(name, params);
        }

    }

    private void routeEvent(String name, Bundle params) {
        // Only an origin equal to "clx" goes to the clx sink; any other origin, or none, goes to
        // the other sink.
        EventSink sink = "clx".equals(params.getString("_o")) ? this.clxListener : this.otherListener;
        dispatch(sink, name, params);
    }

    public void setOtherListener(EventSink otherListener) {
        this.otherListener = otherListener;
    }

    public void setClxListener(EventSink clxListener) {
        this.clxListener = clxListener;
    }
}
