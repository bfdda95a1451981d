/*
 * Holds one composable lambda that draws a top-aligned, start-aligned column: a 16dp spacer and
 * then one Text that joins three info string resources with newlines.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.R
import app.breath.HeightSpacer
import app.theme.AppColors
import app.theme.AppTypography

internal object ScreenSingletons {
    val lambda = @Composable {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Adds fixed space above the text before the first line.
            HeightSpacer(16.dp)
            // The three resources form a single Text, so they share one style. A 24sp line height
            // on 16sp text puts each line in a 24sp box.
            Text(
                text = stringResource(R.string.info_line_1) + "\n" + stringResource(R.string.info_line_2) + "\n" + stringResource(R.string.info_line_3),
                lineHeight = 24.sp,
                style = AppTypography.body.copy(
                    color = AppColors.primaryText,
                    fontSize = 16.sp
                )
            )
        }
    }
}
