package app.attrs

import android.app.Application
import android.graphics.BitmapFactory
import androidx.core.content.res.ResourcesCompat
import androidx.test.core.app.ApplicationProvider
import com.airbnb.lottie.LottieCompositionFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The screens read every text, picture, animation and font through these holders and R. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceHoldersTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val res = context.resources

    @Test
    fun holdersResolveToResourcesThatLoad() {
        assertEquals("stepTabLabel", context.getString(ResourceIds.stepTabLabel))
        assertEquals("combo_done_days_left", res.getQuantityString(app.R.plurals.combo_done_days_left, 2, 2))
        assertNotNull(BitmapFactory.decodeResource(res, DrawableIds.stepTabIcon))
        assertNotNull(BitmapFactory.decodeResource(res, app.R.drawable.ic_back))
        // Week-day arrays are indexed by day of week, so they hold seven entries.
        assertEquals(7, res.getStringArray(ArrayRes.weekDays).size)
        assertNotNull(LottieCompositionFactory.fromRawResSync(context, app.R.raw.goal_reached).value)
        assertNotNull(ResourcesCompat.getFont(context, app.R.font.bold))
        assertEquals(0, res.getInteger(IntegerIds.LAST_SHOWN))
    }
}
