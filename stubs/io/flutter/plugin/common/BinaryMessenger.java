// Stand-in for the Flutter engine's BinaryMessenger (io.flutter, not served by any registry here):
// the members the app calls. No Flutter engine runs in this app, so nothing hands one in.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    interface BinaryReply { void reply(ByteBuffer reply); }

    interface BinaryMessageHandler { void onMessage(ByteBuffer message, BinaryReply reply); }

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
