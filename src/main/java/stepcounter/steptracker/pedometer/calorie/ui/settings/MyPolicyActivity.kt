/*
 * Shows a policy page in a web view, with a locale-wrapped context, an edge-to-edge layout and an
 * app bar whose tap behaves like back. The companion's start hands a title, a background colour, a
 * string and this class to PolicyLauncher. onCreate sets the layout before the lazy binding is
 * first read, because the binding is looked up from the root view. System bar appearance is
 * reapplied on resume and each time the window gains focus.
 */
package stepcounter.steptracker.pedometer.calorie.ui.settings

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.content.ContextCompat
import app.attrs.ColorIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.ui.binding.WebPageBinding
import bars.SystemBarAppearance
import dev.rotech.common.core.activity.PolicyActivity
import policy.PolicyLauncher
import app.theme.ReminderSizes
import setup.ActivitySetup
import stepcounter.steptracker.pedometer.calorie.widget.CommonAppBar
import styling.ActivityStyling
import app.language.LocaleManager
import by.kirich1409.viewbindingdelegate.internal.findRootView
import stepcounter.steptracker.pedometer.calorie.R

class MyPolicyActivity : PolicyActivity() {

    /**
     * Lazy, so it binds on first use; that first read happens in onCreate after setContentView,
     * when the web_page views are in place.
     */
    private val binding by lazy {
        WebPageBinding.bind(findRootView(this))
    }

    override fun onResume() {
        super.onResume()
        SystemBarAppearance.update(window)
    }

    companion object {

        fun start(context: Context) {
            PolicyLauncher.start(
                context,
                context.getString(ResourceIds.policy_title),
                ContextCompat.getColor(context, ColorIds.page_background),
                StringDecoder.decode("", ""),
                MyPolicyActivity::class.java
            )
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context makes resources read by this activity follow the locale chosen
        // through LocaleManager.
        super.attachBaseContext(LocaleManager.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate and setContentView so the transparent status and navigation
        // bars apply from the start, with content drawn behind them.
        enableEdgeToEdge(SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_page)

        ActivitySetup.setUp(this)
        ActivityStyling.setUp(this)

        binding.appBar.setOnAppBarClickListener(object : CommonAppBar.OnAppBarClickListener {
            override fun onAppBarClick() {
                // Sends the app bar tap through the same back handling as the system back button.
                onBackPressed()
            }
        })

        binding.webView.setBackgroundColor(ContextCompat.getColor(this, ColorIds.page_background))

        binding.progressBar.apply {
            // SRC_OVER together with a single-colour tint list paints the progress indicator in
            // the accent colour from ReminderSizes.
            progressTintMode = PorterDuff.Mode.SRC_OVER
            progressTintList =
                ColorStateList.valueOf(ReminderSizes.accentColor())
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Only gaining focus triggers an update; losing focus leaves the bar appearance as it is.
        if (hasFocus) {
            SystemBarAppearance.update(window)
        }
    }
}
