/*
 * Draws a white bottom sheet with rounded top corners, a close button, a title, a description and
 * a value picker above two clear actions. The description shows the pull read timeout collected
 * from PullSettings. The picker's latest value is held in local state and handed to onClearRequest
 * when the primary button is pressed. Closing and clearing everything are passed straight to the
 * caller's callbacks.
 */
package app.settings

import app.breath.CloseButton
import app.breath.PrimaryButton
import app.breath.SecondaryButton
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.ResourceIds
import app.settings2.PullSettings
import app.text.highlightedString
import app.theme.AppColors
import app.theme.AppFonts
import app.theme.AppTypography
import app.breath.BottomSpacer
import app.ui2.ValuePicker

@Composable
fun StatsContent(
    initialValue: Int,
    maxValue: Int,
    onClose: () -> Unit = {},
    onClearRequest: (Int) -> Unit = {},
    onClearAll: () -> Unit = {},
) {
    // remember has no key, so initialValue is read only on first composition; a later change to
    // that parameter does not reset page.
    var page by remember { mutableIntStateOf(initialValue) }
    // 8000 is shown until the stored value has been read
    val interval by PullSettings.instance.pullReadTimeoutMs.collectAsState(8000)
    // A Box lets the close button sit over the top end corner. clip comes before background so the
    // white fill takes the rounded shape, and the bottom padding falls inside the fill.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(Color.White)
            .padding(bottom = 24.dp),
    ) {
        SheetHandle()
        CloseButton(
            Modifier
                .align(Alignment.TopEnd)
                .padding(top = 20.dp, end = 20.dp),
            { onClose() },
        )
        // The 44.dp top padding starts the text below the handle and the close button, which are
        // drawn at the top of the Box.
        Column(
            modifier = Modifier.padding(start = 24.dp, top = 44.dp, end = 24.dp),
            verticalArrangement = Arrangement.spacedBy(30.dp),
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(30.dp),
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(
                        stringResource(ResourceIds.stats_title),
                        style = AppTypography.headline.copy(
                            color = AppColors.textPrimary,
                            fontSize = 26.sp,
                        ),
                    )
                    // The interval is turned into a string and inserted into the description
                    // resource, so the default gives the number 8000. highlightedString gets that
                    // text with the accent span style.
                    Text(
                        highlightedString(
                            stringResource(ResourceIds.stats_description, interval.toString()),
                            SpanStyle(color = AppColors.accent(), fontFamily = AppFonts.accent),
                        ),
                        style = AppTypography.body.copy(
                            color = AppColors.textPrimary,
                            fontSize = 15.sp,
                            lineHeight = 18.sp,
                        ),
                    )
                }
                // The picker gets the same starting value, and page follows only the values it
                // reports through onValueChange.
                ValuePicker(
                    initialValue = initialValue,
                    maxValue = maxValue,
                    onValueChange = { page = it },
                )
            }
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                PrimaryButton(
                    Modifier,
                    text = stringResource(ResourceIds.stats_clear),
                    onClick = { onClearRequest(page) },
                )
                SecondaryButton(
                    Modifier,
                    stringResource(ResourceIds.stats_clear_all),
                    { onClearAll() },
                )
                BottomSpacer()
            }
        }
    }
}
