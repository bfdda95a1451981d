/*
 * Two Compose text widgets styled from the shared typography: a clickable 16 sp button on the
 * theme color, and a plain 18 sp label in colorC.
 */
package app.settings3

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.theme.AppTypography

@Composable
fun ActionButton(name: String, onClick: () -> Unit) {
    // Modifier order matters: background and clickable come before padding, so the 10 dp padding
    // lies inside the colored, tappable area.
    Text(
        modifier = Modifier
            .background(AppColors.getThemeColor())
            .clickable { onClick() }
            .padding(10.dp),
        text = name,
        style = AppTypography.baseStyle.copy(color = AppColors.colora1, fontSize = 16.sp)
    )
}

@Composable
fun ActionLabel(name: String) {
    Text(
        text = name,
        style = AppTypography.baseStyle.copy(color = AppColors.colorC, fontSize = 18.sp)
    )
}
