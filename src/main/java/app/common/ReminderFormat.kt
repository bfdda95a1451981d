package app.common

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** A reminder time kept as hours * 100 + minutes (2000 is 20:00), in the device's 12- or 24-hour form. */
fun formatTimeOfDay(reminderTime: Int, context: Context): String = app.format.formatTime(reminderTime, context)

/** Bit [bit] of [mark] is set (a weekday chosen in a day mark, bit 0 the first day). */
fun isBitSet(mark: Int, bit: Int): Boolean = app.format.isAllowedFlag(mark, bit)

/** The thin line between the sections of a settings page. */
@Composable
fun SectionDivider() {
    HorizontalDivider(modifier = Modifier.fillMaxWidth(), color = Color.Black.copy(alpha = 0.06f))
}
