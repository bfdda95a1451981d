/*
 * Shows a tip bubble, which is a rounded translucent row of a tip icon, the tracker tip text and a
 * close icon, with a small downward triangle beneath it in the same color. Tapping the close icon
 * sends ViewEvent.CloseTips to onEvent, and nothing here hides the bubble itself.
 */
package app.home

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.CommonDrawableIds
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.breath.WidthSpacer
import app.breath.appIcon
import app.main.ViewEvent
import app.theme.AppColors
import app.theme.AppTypography
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.material3.Text

@Composable
fun MainTrackerTips(
    modifier: Modifier,
    onEvent: (ViewEvent) -> Unit,
) {
    // Centering horizontally puts the triangle under the middle of the bubble.
    Column(
        modifier = modifier.padding(horizontal = 20.dp, vertical = 0.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Clip comes before background so the fill gets the rounded corners, and padding comes
        // last so it insets the content.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(AppColors.colorC.copy(alpha = 0.95f))
                .padding(16.dp),
        ) {
            appIcon(
                painterResource(DrawableIds.icTip),
                modifier = Modifier.size(20.dp),
            )
            WidthSpacer(12.dp)
            // Weight 1f gives the text the width the icons and spacers leave, so long text wraps
            // rather than crowding out the close icon.
            Text(
                stringResource(ResourceIds.mainTrackerTip),
                modifier = Modifier.weight(1f),
                style = AppTypography.body.copy(
                    color = AppColors.colorTipText,
                    fontSize = 15.sp,
                ),
            )
            WidthSpacer(8.dp)
            // Only this icon is clickable, and the rest of the bubble ignores taps.
            appIcon(
                painterResource(CommonDrawableIds.icClose),
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .size(20.dp)
                    .clickable { onEvent(ViewEvent.CloseTips) },
            )
        }
        // Pointer below the tip bubble
        TriangleBottom(Modifier.size(width = 12.dp, height = 6.dp))
    }
}

/**
 * Draws a downward triangle that fills its size; at 12 by 6 dp the base spans the top and the tip
 * sits at 6, 6.
 */
@Composable
private fun TriangleBottom(modifier: Modifier) {
    Canvas(modifier = modifier) {
        val width = this.size.width
        val height = this.size.height
        val trianglePath = Path()
        trianglePath.moveTo(0f, 0f)
        trianglePath.lineTo(width, 0f)
        trianglePath.lineTo(width / 2f, height)
        trianglePath.close()
        // This uses the bubble's color and alpha so the pointer looks joined to it.
        drawPath(path = trianglePath, color = AppColors.colorC.copy(alpha = 0.95f))
    }
}
