/*
 * Registers Android notification channels on demand on API 26 and later, and hands back their IDs
 * or channel objects. The three get*ChannelId methods build fixed ring, silent and vibration-only
 * channels and remember each in a private field, so later calls skip the system service. The
 * ensure* methods instead take a channel the caller already holds, return it unchanged when
 * present, and otherwise register and return a new one, so the caller keeps the cache. On older
 * versions no channel is made, and only the ID or the channel that was passed in comes back.
 */
package app.steps

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.attrs.ResourceIds
import app.attrs.StringDecoder

object NotificationChannels {
    /**
     * Each is set after the first successful creation in the matching get*ChannelId method, and
     * while it is null that method tries to register the channel.
     */
    private var defaultRingChannel: NotificationChannel? = null
    private var silentChannel: NotificationChannel? = null
    private var vibrationOnlyChannel: NotificationChannel? = null
    var quietChannel: NotificationChannel? = null
    var alertChannel: NotificationChannel? = null
    var vibrateChannel: NotificationChannel? = null
    var ringChannel: NotificationChannel? = null
    /**
     * Platform vibration pattern format: an initial delay, then alternating on and off durations
     * in milliseconds, so this is one 500 ms buzz.
     */
    val shortVibrationPattern = longArrayOf(0, 500)
    /**
     * Two 500 ms buzzes separated by a 1000 ms pause.
     */
    val longVibrationPattern = longArrayOf(0, 500, 1000, 500)

    /**
     * Debug aid. When logging is on, it shows a toast if the caller's cached channel has an ID
     * other than the expected one. The toast is posted to the main looper, so this can be called
     * from any thread.
     */
    private fun notifyChannelMismatch(context: Context, channel: NotificationChannel?, channelId: String) {
        if (AppSettings.isLoggingEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channel != null && channel.id != channelId) {
            Handler(Looper.getMainLooper()).post {
                showToast(context, channel, channelId)
            }
        }
    }

    private fun showToast(context: Context, channel: NotificationChannel, channelId: String) {
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(context, "" + channel.name + " ,name: " + channelId, 1).show()
    }

    /**
     * Returns the ring channel ID on every API level. The channel is registered at most once per
     * process. A missing NotificationManager leaves the cache null, so the next call tries again.
     */
    fun getRingChannelId(context: Context): String {
        val channelId = StringDecoder.decode("", "")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && defaultRingChannel == null) {
            val notificationManager = context.applicationContext.getSystemService(StringDecoder.decode("", "")) as NotificationManager?
            if (notificationManager != null) {
                // Importance 4 is IMPORTANCE_HIGH, which lets the channel make sound and pop up.
                val channel = NotificationChannel(channelId, context.getString(ResourceIds.ringChannelName), 4)
                channel.vibrationPattern = shortVibrationPattern
                // Uses the device's default notification sound with the default notification audio
                // attributes.
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), Notification.AUDIO_ATTRIBUTES_DEFAULT)
                notificationManager.createNotificationChannel(channel)
                defaultRingChannel = channel
            }
        }
        return channelId
    }

    /**
     * Uses the same create-once pattern as the ring channel, but for a channel that has neither
     * sound nor vibration.
     */
    fun getSilentChannelId(context: Context): String {
        val channelId = StringDecoder.decode("", "")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (silentChannel == null) {
                val notificationManager = context.applicationContext.getSystemService(StringDecoder.decode("", "")) as NotificationManager?
                if (notificationManager != null) {
                    // Importance 2 is IMPORTANCE_LOW, and sound is also cleared explicitly.
                    val channel = NotificationChannel(channelId, context.getString(ResourceIds.silentChannelName), 2)
                    channel.enableVibration(false)
                    channel.setSound(null, null)
                    notificationManager.createNotificationChannel(channel)
                    silentChannel = channel
                }
            }
        }
        return channelId
    }

    /**
     * Create-once channel at default importance (3) that vibrates with the short pattern but plays
     * no sound.
     */
    fun getVibrationChannelId(context: Context): String {
        val channelId = StringDecoder.decode("", "")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (vibrationOnlyChannel == null) {
                val notificationManager = context.applicationContext.getSystemService(StringDecoder.decode("", "")) as NotificationManager?
                if (notificationManager != null) {
                    val channel = NotificationChannel(StringDecoder.decode("", ""), context.getString(ResourceIds.vibrationChannelName), 3)
                    channel.vibrationPattern = shortVibrationPattern
                    channel.setSound(null, null)
                    notificationManager.createNotificationChannel(channel)
                    vibrationOnlyChannel = channel
                }
            }
        }
        return channelId
    }

    /**
     * Returns existingChannel when it is non-null; otherwise registers a silent default-importance
     * channel under channelId. Below API 26 the argument comes back as is, which may be null.
     */
    fun ensureQuietChannel(context: Context, existingChannel: NotificationChannel?, channelId: String): NotificationChannel? {
        var newChannel = existingChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifyChannelMismatch(context, existingChannel, channelId)
            // A new channel is made only when the caller has none. A non-null channel with a
            // different ID is reported but still returned.
            if (existingChannel == null) {
                val notificationManager = context.applicationContext.getSystemService(StringDecoder.decode("", "")) as NotificationManager?
                if (notificationManager != null) {
                    val channel = NotificationChannel(channelId, context.getString(ResourceIds.quietChannelName), 3)
                    channel.enableVibration(false)
                    channel.setSound(null, null)
                    notificationManager.createNotificationChannel(channel)
                    newChannel = channel
                }
            }
        }
        return newChannel
    }

    /**
     * Works like ensureQuietChannel, but the new channel uses the caller's vibration pattern and
     * keeps the channel's default sound, since setSound is not called.
     */
    fun ensureVibrateChannel(context: Context, existingChannel: NotificationChannel?, channelId: String, vibrationPattern: LongArray?): NotificationChannel? {
        var newChannel = existingChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifyChannelMismatch(context, existingChannel, channelId)
            if (existingChannel == null) {
                val notificationManager = context.applicationContext.getSystemService(StringDecoder.decode("", "")) as NotificationManager?
                if (notificationManager != null) {
                    val channel = NotificationChannel(channelId, context.getString(ResourceIds.vibrationChannelName), 3)
                    channel.vibrationPattern = vibrationPattern
                    notificationManager.createNotificationChannel(channel)
                    newChannel = channel
                }
            }
        }
        return newChannel
    }

    /**
     * Ring variant: high importance, the default notification sound and the caller's vibration
     * pattern. The caller keeps the result through the return value.
     */
    fun ensureRingChannel(context: Context, existingChannel: NotificationChannel?, channelId: String, vibrationPattern: LongArray?): NotificationChannel? {
        var newChannel = existingChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifyChannelMismatch(context, existingChannel, channelId)
            if (existingChannel == null) {
                val notificationManager = context.applicationContext.getSystemService(StringDecoder.decode("", "")) as NotificationManager?
                if (notificationManager != null) {
                    val channel = NotificationChannel(channelId, context.getString(ResourceIds.ringChannelName), 4)
                    channel.vibrationPattern = vibrationPattern
                    channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), Notification.AUDIO_ATTRIBUTES_DEFAULT)
                    notificationManager.createNotificationChannel(channel)
                    newChannel = channel
                }
            }
        }
        return newChannel
    }
}
