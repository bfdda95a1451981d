package policy

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Opens a policy page (PolicyActivity) with its title, background colour and the page's address. */
object PolicyLauncher {
    const val EXTRA_TITLE = "policy_title"
    const val EXTRA_BACKGROUND_COLOR = "policy_background_color"
    const val EXTRA_URL = "policy_url"

    fun start(context: Context, title: String, backgroundColor: Int, url: String, activity: Class<out Activity>) {
        val intent = Intent(context, activity)
            .putExtra(EXTRA_TITLE, title)
            .putExtra(EXTRA_BACKGROUND_COLOR, backgroundColor)
            .putExtra(EXTRA_URL, url)
        context.startActivity(intent)
    }
}
