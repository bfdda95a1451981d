package core

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.ui.base.ScreenNamed

/**
 * The activity every screen is built on (through app.ui.base.BaseActivity): an AppCompat activity,
 * so screens can show fragments and dialog fragments and set Compose content. The window style
 * is WindowStyler's, applied by BaseActivity. Every screen is ScreenNamed, so the
 * activity tracker can log its name.
 */
abstract class BaseComposeActivity : AppCompatActivity(), ScreenNamed {
    /** No name unless the screen gives one (BaseActivity does). */
    override val screenName: String? get() = null

    /** This screen, for helpers that need the activity itself rather than a context. */
    fun hostActivity(): BaseComposeActivity = this

    fun getActivityContext(): Context = this

    // The screens name this same activity under several names: for the trackers and loggers they
    // hand it to, and for the helpers that start another screen from it.
    fun getHostActivity(): BaseComposeActivity = this

    fun currentActivity(): BaseComposeActivity = this

    fun activityContext(): Context = this

    fun trackingContext(): Context = this

    fun currentContext(): Context = this

    fun eventContext(): Context = this

    /** The screen's name as the trackers log it. */
    fun screenName(): String? = screenName
}
