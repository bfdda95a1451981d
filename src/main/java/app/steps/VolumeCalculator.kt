/*
 * Computes a media playback volume from the current music-stream level. It mutes at night and
 * limits volume during weekday working hours, using the device's local clock.
 */
package app.steps

import android.content.Context
import android.media.AudioManager
import app.attrs.StringDecoder
import java.util.Calendar

object VolumeCalculator {

    @JvmStatic
    fun getVolume(context: Context): Float {
        return calculateVolume(context, true)
    }

    @JvmStatic
    fun calculateVolume(context: Context, halfVolume: Boolean): Float {
        val volume: Float
        val audioManager = context.applicationContext.getSystemService(StringDecoder.decode("", "")) as AudioManager?
        if (audioManager != null) {
            // Stream 3 is STREAM_MUSIC. The ratio is the current level as a fraction of its
            // maximum, so 6 of 15 gives 0.4.
            val maxVolumeAudioManager = audioManager.getStreamMaxVolume(3)
            val currentVolumeAudioManager = audioManager.getStreamVolume(3)
            volume = currentVolumeAudioManager.toFloat() / maxVolumeAudioManager
        } else {
            // Without an AudioManager the time rules are skipped, and 0.7 is returned in both
            // modes.
            return 0.7f
        }

        var volumeAllowed: Float
        val calendar = Calendar.getInstance()
        val hourOfDay = calendar[Calendar.HOUR_OF_DAY]
        val minute = calendar[Calendar.MINUTE]
        // DAY_OF_WEEK starts at Sunday = 1, so after subtracting one, Monday to Friday map to
        // 1..5, which is the range checked below.
        val dayOfWeek = calendar[Calendar.DAY_OF_WEEK] - 1
        // The current volume is allowed outside the night hours and the 13:00-15:00 window
        val isBoth = (hourOfDay != 23 && hourOfDay >= 8 && (hourOfDay < 13 || hourOfDay >= 15)) || ((hourOfDay == 14 || hourOfDay == 7) && minute > 0)
        volumeAllowed = if (isBoth) {
            volume
        } else {
            0f
        }
        // During weekday working hours the volume is capped at 0.1, and muted at 13:xx and 14:00
        if (dayOfWeek in 1..<6 && (hourOfDay in 8..17 && (hourOfDay != 17 || minute <= 0))) {
            volumeAllowed = 0f
            if (hourOfDay != 13 && (hourOfDay != 14 || minute != 0)) {
                volumeAllowed = 0.1f
                if (volume < volumeAllowed) {
                    volumeAllowed = volume
                }
            }
        }
        var volumeFinal: Float
        // With halfVolume the result is a multiplier, not a level. On Monday at 10:30 with the
        // stream at 0.4, the allowed level is 0.1, so this returns 0.25, while the other mode
        // returns 0.1. It returns 1 when nothing needs lowering.
        if (halfVolume) {
            if (volume > volumeAllowed) {
                volumeFinal = volumeAllowed / volume
            } else {
                volumeFinal = 1f
            }
        } else {
            if (volume > volumeAllowed) {
                volumeFinal = volumeAllowed
            } else {
                volumeFinal = volume
            }
        }
        return volumeFinal
    }
}
