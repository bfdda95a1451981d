package attrs

import stepcounter.steptracker.pedometer.calorie.R

/** Resource ids that the app's providers read. */
object PaddingKt {
    /** res/xml/file_paths: the folders MyFileProvider shares. */
    @JvmField
    val filePathsResId: Int = R.xml.file_paths
}
