/*
 * Sends name, type, flag and string messages from the Android side to the Dart side of a Flutter
 * engine. Each public method builds a fresh BasicMessageChannel on the shared messenger and shared
 * codec, with a name from StringDecoder.decode, and wraps its arguments in a list. Replies are
 * either discarded or turned into a call to the caller's callback. postPair, requestString and
 * sendTypeFlagSafe can move the send onto the main looper; the other public methods send on the
 * calling thread.
 */
package app.analytics

import android.os.Handler
import android.os.Looper
import app.attrs.StringDecoder
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

class ApiClient(private val binaryMessenger: BinaryMessenger) {
    /**
     * Bound to the main looper, so work that postPair and requestString post here runs on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object ApiClientCompanion {

        // Created lazily on first access and then shared by every ApiClient instance.
        private val codecLazy = lazy {
            StandardMessageCodec()
        }
        val codec: MessageCodec<Any?> by codecLazy
        // Gives the posted lambda in postPair a way to call the private sendStrings on the given
        // instance.
        private fun postPair(c : ApiClient, channelArg: String, messageArg: String){
            c.sendStrings(channelArg, messageArg)
        }


    }

    /**
     * Always posts, even when already on the main thread, and returns nothing to the caller; the
     * try only covers the post call, not the later send.
     */
    fun postPair(type: String, arg: String){
        try {
            handler.post {
                postPair(this, type, arg)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }


    }
    private fun sendStrings(channelArg: String, messageArg: String) {
        try{
            // The channel name is decoded again on every send.
            val channelName: String = StringDecoder.decode("","")
            val channel = BasicMessageChannel(binaryMessenger,channelName,codec)
            // Sends the two-element list [channelArg, messageArg]; whatever comes back goes to
            // ignoreReply and is dropped.
            channel.send(listOf(channelArg, messageArg)) {
                ignoreReply(it)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    private fun ignoreReply(s: Any?) {}

    private fun invokeCallback(s: () -> Unit, t: Any?) {
        s()
    }

    private fun invokeStringCallback(s: (String) -> Unit, strArg: Any?) {
        var strArg = strArg
        // Throws if the reply is null or not a String, so the callback only ever sees a String.
        strArg = strArg as String
        s(strArg)
    }
    /**
     * Despite its name, the first parameter is a channel; it sends the one-element list
     * [messageVal] and forwards the reply through onStringReply.
     */
    private fun postStringCall(binaryMessenger: BasicMessageChannel<Any?>, messageVal: String, callback: (String) -> Unit) {
        binaryMessenger.send(listOf(messageVal)) { s ->
            onStringReply(callback, s)
        }
    }
    private fun onStringReply(s: (String) -> Unit, stringArg: Any?) {
        var stringArg = stringArg
        stringArg = stringArg as String
        s(stringArg)
    }
    // Sends right away on the main thread, otherwise posts the send to it.
    fun requestString(typeArg: String, callback: (String) -> Unit) {
        // The channel is built on the calling thread in both branches, and only the send is moved
        // to the main thread.
        val channel = BasicMessageChannel(
            binaryMessenger,StringDecoder.decode("",""),codec)
        if (ChannelUtils.isMainThread()) {
            channel.send(listOf(typeArg)) { s ->
                invokeStringCallback(callback, s)
            }
        } else {
            handler.post {
                postStringCall(channel, typeArg, callback)
            }
        }
    }

    private fun invokeCallbackOnReply(s: () -> Unit, t: Any?) {
        s()
    }
    /**
     * Sends the one-element list [nameArg] on the calling thread; the callback runs once the reply
     * arrives, and the reply value itself is ignored.
     */
    fun sendName(nameArg: String, callback: () -> Unit) {
        BasicMessageChannel(
            binaryMessenger,
            StringDecoder.decode("",""),
            codec).send(listOf(nameArg)) { s ->
            invokeCallbackOnReply(callback, s)
        }
    }

    private fun invokeCallbackOnSend(s: () -> Unit, t: Any?) {
        s()
    }
    /**
     * Sends the two-element list [nameArg, flagArg]; the callback receives no data from the reply.
     */
    fun sendNameFlag(nameArg: String, flagArg: Boolean, callback: () -> Unit) {
        BasicMessageChannel(
            binaryMessenger,
            StringDecoder.decode("",""),
            codec).send(listOf(nameArg, flagArg)) { s ->
            invokeCallbackOnSend(callback, s)
        }
    }

    private fun invokeCallbackOnResult(s: () -> Unit, t: Any?) {
        s()
    }
    /**
     * Sends the one-element list [typeArg] on the calling thread and calls the callback when the
     * reply arrives, whatever its value.
     */
    fun sendType(typeArg: String, callback: () -> Unit) {
        BasicMessageChannel(
            binaryMessenger,
            StringDecoder.decode("",""),
            codec).send(listOf(typeArg)) { s ->
            invokeCallbackOnResult(callback, s)
        }
    }

    private fun invokeCallbackOnSecond(s: () -> Unit, t: Any?) {
        s()
    }
    /**
     * Takes an ApiClient and reads its messenger; this is the off-main-thread path of
     * sendTypeFlagSafe.
     */
    private fun postSendFlag(binaryMessenger: ApiClient, typeArg: String, flagArg: Boolean, callback: () -> Unit) {
        BasicMessageChannel(
            binaryMessenger.binaryMessenger,
            StringDecoder.decode("",""),
            codec).send(listOf(typeArg, flagArg)) { s ->
            invokeCallbackOnReturn(callback, s)
        }
    }

    private fun invokeCallbackOnReturn(s: () -> Unit, t: Any?) {
        s()
    }
    // Sends right away on the main thread, otherwise posts the send to it.
    fun sendTypeFlagSafe(typeArg: String, flagArg: Boolean, callback: () -> Unit) {
        if (ChannelUtils.isMainThread()) {
            BasicMessageChannel(
                binaryMessenger,
                StringDecoder.decode("",""),
                codec).send(listOf(typeArg, flagArg)) { s ->
                invokeCallbackOnSecond(callback, s)
            }
        } else {
            // Builds a new Handler on the main looper here instead of using the handler field;
            // either way the send runs on the main thread.
            Handler(Looper.getMainLooper()).post {
                postSendFlag(this, typeArg, flagArg, callback)
            }
        }
    }
    /**
     * Sends the same [typeArg, flagArg] payload as sendTypeFlagSafe, but with no thread check.
     */
    fun sendTypeFlag(typeArg: String, flagArg: Boolean, callback: () -> Unit) {
                BasicMessageChannel(
                    binaryMessenger,
                    StringDecoder.decode("",""),
                    codec).send(listOf(typeArg, flagArg)) { s ->
                    invokeCallback(callback, s)
                }
            }
        }
