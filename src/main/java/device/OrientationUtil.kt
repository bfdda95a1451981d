package device

import android.content.res.Resources

/** The screen's current orientation (Configuration.ORIENTATION_PORTRAIT 1, _LANDSCAPE 2). */
object OrientationUtil {
    fun orientation(): Int = Resources.getSystem().configuration.orientation
}
