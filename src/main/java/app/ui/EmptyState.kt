/*
 * Renders a white panel with rounded top corners, holding an icon, a headline, styled guidance
 * text and a start button stacked in one column. The guidance string is read once and processed
 * two ways: stripMarkup gives the text that is shown, and markupSegments gives the pieces that
 * getAnnotatedString styles within that text. Tapping the button only forwards to
 * onStartGathering, which does nothing by default.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.attrs.ResourceIds
import app.breath.HeightSpacer
import app.breath.IconImage
import app.breath.BottomSpacer
import app.breath.getAnnotatedString
import app.home.BasicText
import app.home.BasicTextAnnotated
import app.icons.AppIcons
import app.theme.SubscriptionButtonToggle
import app.theme.AppFontWeight

@Composable
fun EmptyState(onStartGathering: () -> Unit = {}) {
    val rawGuidance = stringResource(ResourceIds.guidance)
    val plainText = rawGuidance.stripMarkup()
    // Both values come from the same rawGuidance, so editing that resource changes the shown text
    // and its styled pieces together.
    val steps = rawGuidance.markupSegments()
    val annotated = getAnnotatedString(plainText, subStringList = steps)

    // The clip comes before the background, so the white fill follows the 24 dp top corners. The
    // padding comes after the background, so the 20 dp inset stays inside the white area.
    Box(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(Color.White)
            .padding(20.dp)
    ) {
        Column(Modifier.align(Alignment.TopStart)) {
            IconImage(painterResource(AppIcons.emptyState))
            HeightSpacer(16.dp)
            BasicText(
                text = stringResource(ResourceIds.choose_preferred),
                fontSize = 26.sp,
                fontWeight = AppFontWeight.headline,
            )
            HeightSpacer(16.dp)
            BasicTextAnnotated(
                annotated = annotated,
                fontSize = 15.sp,
                alpha = 0.6f,
                fontWeight = AppFontWeight.body,
            )
            HeightSpacer(32.dp)
            SubscriptionButtonToggle(
                text = stringResource(ResourceIds.get_started),
                onClick = { onStartGathering() },
            )
            BottomSpacer()
        }
    }
}
