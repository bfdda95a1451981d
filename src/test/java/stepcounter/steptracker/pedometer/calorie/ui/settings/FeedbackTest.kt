package stepcounter.steptracker.pedometer.calorie.ui.settings

import app.core3.AppContext
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.control.CustomizationViewModel
import app.customization.FeedbackEvent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Feedback: the message, the ticked types and the pictures the user adds or removes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedbackTest {

    @Test
    fun theMessageAndTickedTypesGoToTheMail() {
        AppContext.setAppContext(ApplicationProvider.getApplicationContext())   // as MyApp does at the start
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity)[CustomizationViewModel::class.java]
        viewModel.onEvent(FeedbackEvent.TextEvent("counts too few steps"))
        viewModel.onEvent(FeedbackEvent.SelectedItemEvent(viewModel.state.value.items[1]))

        activity.findViewById<android.view.View>(android.R.id.content)   // the screen is up
        val submit = FeedbackActivity::class.java.getDeclaredMethod("handleEvent", FeedbackEvent::class.java)
        submit.isAccessible = true
        submit.invoke(activity, FeedbackEvent.Submit)
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val chooser = shadowOf(activity).nextStartedActivity
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val text = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith("counts too few steps"))
        assertTrue(text.contains(activity.getString(viewModel.state.value.items[1].nameId)))
    }
}
