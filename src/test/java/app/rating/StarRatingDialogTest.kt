package app.rating

import android.app.Application
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.attrs.ViewIds
import app.core3.AppContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ul.RatingStrings
import vl.PedometerRepository
import xl.RatingAdapter

/** The star rating dialog: its content keeps clear of the navigation bar. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StarRatingDialogTest {

    @Test
    fun theNavigationBarIsAddedToTheBottomPaddingOnceWhenInsetsArriveAgain() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AppContext.setAppContext(host.application)   // as MyApp does at the start
        val options = PedometerRepository().apply { submitText = RatingStrings.rateSubmit }
        val dialog = StarRatingDialog().createDialog(host, options, RatingAdapter(ArrayList()), null)
        val root = dialog.findViewById<View>(ViewIds.dialogRoot)!!
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 48))
            .build()

        ViewCompat.dispatchApplyWindowInsets(root, insets)
        val once = root.paddingBottom
        ViewCompat.dispatchApplyWindowInsets(root, insets)   // a later layout pass or configuration change

        assertEquals(once, root.paddingBottom)
    }
}
