/*
 * Picks the text block shown under the heart-rate measurement from the integer state in
 * MeasureStateItem. State 0 shows an idle title with a hint, and states 1 and 2 show a measuring
 * title with three animated trailing dots above the same hint. States 3 and 4 show a percentage
 * title built from state.progress over a faded hint, and any other value draws nothing. The dot
 * animation is driven by a counter remembered inside the 1 and 2 branch, so it restarts from zero
 * each time composition re-enters that branch.
 */
package heartrate.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.attrs.ResourceIds
import app.breath.HeightSpacer
import app.theme.AppColors
import app.theme.AppTypography
import app.ui.autosize.AutoSizeAnnotatedText
import ui.autosize.AutoSizeConfig
import ui.autosize.AutoSizeText
import heartrate.MeasureStateItem
import kotlinx.coroutines.delay

@Composable
fun HeartRateMeasureStateTxtScreen(state: MeasureStateItem) {
    // Only state.state picks the layout; state.progress is read in the 3 and 4 branch alone.
    when (state.state) {
        0 -> {
            Column(
                modifier = Modifier.padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                AutoSizeText(
                    text = stringResource(ResourceIds.idleTitle),
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    style = AppTypography.titleStyle().copy(fontSize = 22.sp, color = AppColors.colorC, lineHeight = 1.1.em)
                )

                HeightSpacer(9.dp)

                // U+2764 followed by the emoji variation selector, passed as the format argument
                // of measureHint so the string shows a red heart.
                val heart = "\u2764\uFE0F"
                val measurement = stringResource(ResourceIds.measureHint, heart)
                AutoSizeText(
                    text = measurement,
                    textAlign = TextAlign.Center,
                    maxLines = 3,
                    style = AppTypography.bodyStyle().copy(fontSize = 14.sp, color = AppColors.colorC),
                    sizeConfig = AutoSizeConfig()
                )
            }
        }

        1, 2 -> {
            // Moving between states 1 and 2 stays in this branch and keeps the count; switching to
            // any other state drops it.
            var counter by remember { mutableIntStateOf(0) }

            // Advances the trailing-dots animation every 500 ms
            LaunchedEffect(Unit) {
                // Runs once per entry into this branch and is cancelled when the branch leaves
                // composition. The first visible step comes 500 ms after entry.
                delay(500)
                while (true) {
                    counter += 1
                    delay(500)
                }
            }

            Column(
                modifier = Modifier.padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The hidden dots are transparent rather than left out, so they still take space
                // and the centred title does not shift as dots appear.
                val text = buildAnnotatedString {
                    val msg = stringResource(ResourceIds.measuringTitle)
                    // Strips any "..." from the localized title so the three dots appended below
                    // are the only ones. For example, "Measuring..." becomes "Measuring" followed
                    // by the styled dots.
                    append(msg.replace("...", ""))

                    // This first dot takes the style colour and is always visible.
                    append(".")

                    // counter % 3 cycles 0, 1, 2. At 0 both of the last two dots are transparent.
                    // At 1 only this dot gets colorC. At 2 this dot and the next both do.
                    // For example, counter 5 gives 2.
                    withStyle(
                        SpanStyle(color = if ((counter % 3) in 1..2) AppColors.colorC else Color.Transparent)
                    ) {
                        append(".")
                    }

                    withStyle(
                        SpanStyle(color = if (counter % 3 == 2) AppColors.colorC else Color.Transparent)
                    ) {
                        append(".")
                    }
                }
                // Allows two lines here because the title plus its dots can be longer than the
                // one-line idle and progress titles.
                AutoSizeAnnotatedText(
                    text = text,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    style = AppTypography.titleStyle().copy(fontSize = 22.sp, color = AppColors.colorC, lineHeight = 1.1.em),
                    autoSize = AutoSizeConfig()
                )

                HeightSpacer(9.dp)

                val heart = "\u2764\uFE0F"
                val measurement = stringResource(ResourceIds.measureHint, heart)
                AutoSizeText(
                    text = measurement,
                    textAlign = TextAlign.Center,
                    maxLines = 3,
                    style = AppTypography.bodyStyle().copy(fontSize = 14.sp, color = AppColors.colorC),
                    sizeConfig = AutoSizeConfig()
                )
            }
        }

        3, 4 -> {
            Column(
                modifier = Modifier.padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The percent sign is added here and passed as the format argument, so progress 45
                // fills the title with "45%".
                AutoSizeText(
                    text = stringResource(ResourceIds.progressTitle, "${state.progress}%"),
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    style = AppTypography.titleStyle().copy(fontSize = 22.sp, color = AppColors.colorC, lineHeight = 1.1.em)
                )

                HeightSpacer(9.dp)
                // The hint in this branch is drawn in colorC at 40% alpha, fainter than the hint
                // in states 0 to 2.
                AutoSizeText(
                    text = stringResource(ResourceIds.progressHint),
                    textAlign = TextAlign.Center,
                    maxLines = 3,
                    style = AppTypography.bodyStyle().copy(fontSize = 14.sp, color = AppColors.colorC.copy(alpha = 0.4f)),
                    sizeConfig = AutoSizeConfig()
                )
            }
        }

        else -> {}
    }
}
