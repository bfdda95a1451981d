// Stand-in for Flutter's BasicMessageChannel (io.flutter, not served by any registry here): a named
// channel that encodes messages with its codec and passes them through a BinaryMessenger.
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {
    public interface Reply<T> { void reply(T reply); }

    public interface MessageHandler<T> { void onMessage(T message, Reply<T> reply); }

    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(T message) {
        send(message, null);
    }

    public void send(T message, Reply<T> callback) {
        messenger.send(name, codec.encodeMessage(message),
                callback == null ? null : reply -> callback.reply(codec.decodeMessage(reply)));
    }

    public void setMessageHandler(MessageHandler<T> handler) {
        messenger.setMessageHandler(name, handler == null ? null
                : (message, reply) -> handler.onMessage(codec.decodeMessage(message),
                        answer -> reply.reply(codec.encodeMessage(answer))));
    }
}
