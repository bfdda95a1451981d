package app.dialog4

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import app.theme.AppTypography
import java.text.DateFormat
import java.util.Date

/** The head of the full-screen prompts (shown over the lock screen): the time and the day. */
@Composable
fun WeatherHeader(modifier: Modifier) {
    val now = remember { Date() }
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = DateFormat.getTimeInstance(DateFormat.SHORT).format(now),
            style = AppTypography.bold.copy(color = Color.White, fontSize = 48.sp),
        )
        Text(
            text = DateFormat.getDateInstance(DateFormat.FULL).format(now),
            style = AppTypography.medium.copy(color = Color.White, fontSize = 16.sp),
        )
    }
}
