package ruler

import android.app.Application
import android.graphics.Typeface
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The ruler of the height and weight pickers reports the value it shows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RulerTest {
    @get:Rule
    val rule = createComposeRule()

    private val attrs = object : RulerAttrs {
        override val lineWidth = 2.dp
        override val lineCornerRadius = 1.dp
        override val lineHeight = 16.dp
        override val maxLineHeight = 30.dp
        override val lineSpace = 6.dp
        override val textMargin = 10.dp
        override val lineColor = Color.Gray
        override val maxLineColor = Color.Gray
        override val highlightColor = Color.Cyan
        override val textPosition = TextPosition.BOTTOM
        override val textColor = Color.Black
        override val textSize = 16.sp
        override val typeface: Typeface? = null
    }

    private fun shown(selected: Float, min: Float = 30f, max: Float = 200f): List<Float> {
        val values = mutableListOf<Float>()
        val listener = object : RulerView.ValueChangedListener {
            override fun onValueChanged(value: Float, fromScroll: Boolean) { values += value }
        }
        rule.setContent {
            Ruler(min, max, selected, attrs, listener, Modifier.size(320.dp, 120.dp), minOptionalValue = min)
        }
        rule.waitForIdle()
        return values
    }

    @Test
    fun reportsTheSelectedValue() {
        assertEquals(70f, shown(70f).last())
    }

    @Test
    fun keepsTheValueWithinTheRange() {
        assertEquals(200f, shown(250f).last())
    }
}
