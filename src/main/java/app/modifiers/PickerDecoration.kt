package app.modifiers

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.dp
import app.theme.AppColors

/** The band behind a row of picker wheels that marks their centre line (one 40 dp item). */
fun Modifier.pickerDecoration(): Modifier = drawBehind {
    val band = 40.dp.toPx()
    drawRoundRect(
        AppColors.textPrimary.copy(alpha = 0.04f),
        topLeft = Offset(0f, (size.height - band) / 2),
        size = Size(size.width, band),
        cornerRadius = CornerRadius(12.dp.toPx())
    )
}
