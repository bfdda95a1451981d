package policy

import android.app.Activity
import android.content.Context
import android.content.Intent
import dev.rotech.common.core.activity.PolicyActivity

/** Opens a policy page (PolicyActivity) with its title, background colour and the page's address. */
object PolicyLauncher {
    const val EXTRA_TITLE = PolicyActivity.EXTRA_TITLE
    const val EXTRA_BACKGROUND_COLOR = PolicyActivity.EXTRA_COLOR
    const val EXTRA_URL = PolicyActivity.EXTRA_URL

    fun start(context: Context, title: String, backgroundColor: Int, url: String, activity: Class<out Activity>) {
        val intent = Intent(context, activity)
            .putExtra(EXTRA_TITLE, title)
            .putExtra(EXTRA_BACKGROUND_COLOR, backgroundColor)
            .putExtra(EXTRA_URL, url)
        context.startActivity(intent)
    }
}
