package app.ads4

import android.app.Activity
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The consent step before any ad request: it runs over a screen and tells whether ads may be asked for. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentStepTest {

    @Test
    fun consentStepRunsAndAllowsAdsWhereNoFormApplies() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val consent = AdParamsProvider.permissionRequester
        consent.init(activity)

        val answers = mutableListOf<Boolean>()
        consent.requestPermission(activity) { answers.add(it) }

        assertEquals(listOf(true), answers)
        assertTrue(consent.isGranted)
    }

}
