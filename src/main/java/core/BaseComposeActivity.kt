package core

import android.content.Context
import androidx.appcompat.app.AppCompatActivity

/**
 * The activity every screen is built on (through app.ui.base.BaseActivity): an AppCompat activity,
 * so screens can show fragments and dialog fragments and set Compose content. The window style
 * is WindowStyler's, applied by BaseActivity.
 */
abstract class BaseComposeActivity : AppCompatActivity() {
    /** This screen, for helpers that need the activity itself rather than a context. */
    fun hostActivity(): BaseComposeActivity = this

    fun getActivityContext(): Context = this
}
