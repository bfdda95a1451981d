package feedback

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/** A short tick under the finger, as a ruler or picker moves one step. */
fun vibrate(context: Context) {
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
    if (!vibrator.hasVibrator()) return
    try {
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(TICK_MILLIS, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(TICK_MILLIS)
        }
    } catch (e: SecurityException) {
        e.printStackTrace()
    }
}

/** The feedback of a button pressed down. */
fun performPressFeedback(context: Context) = vibrate(context)

private const val TICK_MILLIS = 10L
