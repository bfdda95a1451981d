package app.info

import android.content.Context
import app.R
import app.core3.getVersionName

/** What the app shows or reports about itself: its logo and its version name. */
object AppInfo {
    fun logoRes(): Int = R.drawable.app_logo

    fun getVersionName(context: Context): String? = context.getVersionName()
}
