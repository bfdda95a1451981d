package stepcounter.steptracker.pedometer.calorie.widget

import android.app.Application
import app.R
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app bar of the XML screens (web page, policy, heart-rate measure): its back arrow hands the back step to the screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommonAppBarTest {
    private fun appBar(): CommonAppBar {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        return CommonAppBar(activity, Robolectric.buildAttributeSet().build())
    }

    @Test
    fun backArrowReachesTheScreenAndTheTitleDoesNot() {
        val bar = appBar()
        var backs = 0
        bar.setOnAppBarClickListener(object : CommonAppBar.OnAppBarClickListener {
            override fun onAppBarClick() { backs++ }
        })
        bar.findViewById<View>(R.id.titleText)!!.performClick()
        bar.findViewById<View>(R.id.backButton)!!.performClick()
        assertEquals(1, backs)
    }
}
