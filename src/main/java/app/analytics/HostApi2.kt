/*
 * Declares the operations that host code implements and Dart code invokes. setUp binds four
 * channels, one per operation, to handlers in the companion. Each handler calls the api stored by
 * setApi and replies with a one-element list on success, or with ChannelUtils.wrapError's list if
 * the call throws. If no api is set, reset, stop and register do nothing but still reply with
 * success, and isActive replies with [null].
 */
package app.analytics

import androidx.fragment.app.p_2
import app.attrs.StringDecoder
import app.ui.fragment.BannerFragment
import app.ui.fragment.PopupFragment
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

interface HostApi2 {


    fun reset()

    fun stop()

    fun isActive(): Boolean

    /**
     * handleRegister only ever passes 0 with a BannerFragment or 1 with a PopupFragment.
     */
    fun register(mode: Int, frag: p_2)



    companion object HostApiSetup {
        private val codecLazy = lazy {
            StandardMessageCodec()
        }
        private val codec: MessageCodec<Any?> by codecLazy

        // Each channel gets its own decoded name; calling setUp again on the same messenger
        // replaces the handlers under those names.
        fun setUp(
            binaryMessenger: BinaryMessenger,
        ) {
            run {
                val channel = BasicMessageChannel(
                    binaryMessenger,
                    StringDecoder.decode("",""),
                    codec)

                channel.setMessageHandler(
                    ::handleReset
                )

            }
            run {
                val channel = BasicMessageChannel(
                    binaryMessenger,
                    StringDecoder.decode("",""),
                    codec)

                channel.setMessageHandler(
                    ::handleRegister
                )

            }
            run {
                val channel = BasicMessageChannel(
                    binaryMessenger,
                    StringDecoder.decode("",""),
                    codec)

                channel.setMessageHandler(
                    ::handleStop
                )

            }
            run {
                val channel = BasicMessageChannel(
                    binaryMessenger,
                    StringDecoder.decode("",""),
                    codec)

                channel.setMessageHandler(
                    ::handleIsActive
                )

            }
        }

        fun clearApi() {
            this.api = null
        }
        // The single api shared by all four handlers; setApi and clearApi replace it, and the
        // handlers read it at the moment each message arrives.
        private var api: HostApi2? = null
        fun setApi(apiNew: HostApi2) {
            this.api = apiNew
        }


        private fun handleReset(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
            var wrapped: List<Any?>
            try {
                api?.reset()
                // A one-element list holding null signals success with no return value.
                wrapped = listOf(null)
            } catch (exception: Throwable) {
                wrapped = ChannelUtils.wrapError(exception)
            }
            reply.reply(wrapped)
        }

        // The first argument selects which fragment is handed to the api.
        private fun handleRegister(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
            // Expects a list whose first element is a String; these casts run before the try, so a
            // cast failure does not go through wrapError.
            val args = message as List<Any?>
            val mode = args[0] as String
            var wrapped: List<Any?>
            try {
                // Compares the mode with two decoded values in turn; if neither matches, nothing
                // is registered, but the reply is still success.
                if (mode== StringDecoder.decode("","")) {
                    api?.register(0, BannerFragment())
                }
                else if (mode== StringDecoder.decode("","")) {
                    api?.register(1, PopupFragment())
                }
                wrapped = listOf(null)
            } catch (exception: Throwable) {
                wrapped = ChannelUtils.wrapError(exception)
            }
            reply.reply(wrapped)
        }

        private fun handleStop(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
            var wrapped: List<Any?>
            try {
                api?.stop()
                wrapped = listOf(null)
            } catch (exception: Throwable) {
                wrapped = ChannelUtils.wrapError(exception)
            }
            reply.reply(wrapped)
        }

        private fun handleIsActive(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
            var wrapped: List<Any?>
            try {
                // Yields [null] when no api is set, rather than [false].
                wrapped = listOf(api?.isActive())
            } catch (exception: Throwable) {
                wrapped = ChannelUtils.wrapError(exception)
            }
            reply.reply(wrapped)
        }
    }
}
