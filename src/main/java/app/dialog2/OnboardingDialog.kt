/*
 * Draws a card with only its top corners rounded: an illustration, a title and message, two
 * progress lines whose inserted values are highlighted in the accent color, a full-width confirm
 * button, and a close control overlaid at the top-right corner. The composable holds no state of
 * its own. It renders purely from its parameters and reports taps through the two callbacks.
 * isLastStep switches both the value shown in the second progress line and the button label, so
 * the two always change together.
 */
package app.dialog2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.breath.BottomSpacer
import app.settings.PageSelectorWithArrow
import app.theme.AppColors
import app.theme.AppFonts
import app.theme.AppTypography
import components.ButtonText
import app.breath.TintedIcon
import app.breath.VerticalSpacer
import app.breath.highlightedText

/**
 * Callers own every value shown here. Taps are only reported through onClickGotIt and
 * onClickClose; nothing in this function advances the step or closes itself.
 */
@Composable
fun OnboardingDialog(
    progress: Int,
    stepIndex: Int,
    priorSeconds: Int,
    isLastStep: Boolean,
    onClickClose: () -> Unit,
    onClickGotIt: () -> Unit,
) {
    val context = LocalContext.current

    // A Box is used so the close control can be drawn on top of the padded column and pinned with
    // align(TopEnd), independent of the column's layout.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(AppColors.background),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 20.dp,
                    top = 32.dp,
                    end = 20.dp,
                    bottom = 24.dp,
                ),
        ) {
            TintedIcon(
                painterResource(id = R.drawable.dialog_illustration),
                Modifier.size(80.dp),
            )
            VerticalSpacer(16.dp)
            Text(
                text = stringResource(R.string.dialog_title),
                style = AppTypography.heading.copy(
                    color = AppColors.primary,
                    fontSize = 26.sp,
                ),
            )
            VerticalSpacer(8.dp)
            Text(
                text = stringResource(R.string.dialog_message),
                style = AppTypography.body.copy(
                    color = AppColors.primary.copy(alpha = 0.6f),
                    fontSize = 15.sp,
                ),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Start,
            )
            VerticalSpacer(24.dp)

            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The phrase index wraps around the array via modulo.
                val encouragementPhrases = stringArrayResource(R.array.dialog_phrases)
                // The formatted string receives a phrase and the progress number, and the same
                // progress text is passed as the highlight, so only that inserted number takes the
                // accent semibold style. Example: with three phrases, stepIndex 5 selects phrase 5
                // % 3 = 2, and progress 7 becomes a highlighted "7".
                Text(
                    text = highlightedText(
                        stringResource(
                            R.string.dialog_progress_count,
                            encouragementPhrases[stepIndex % encouragementPhrases.size],
                            progress.toString(),
                        ),
                        SpanStyle(color = AppColors.accent, fontFamily = AppFonts.semibold),
                        highlight = progress.toString(),
                    ),
                    style = AppTypography.detail.copy(
                        color = AppColors.primary,
                        fontSize = 16.sp,
                    ),
                )
                // Outside the last step this is priorSeconds printed as a bare integer, with no
                // unit or time formatting, so 90 shows as "90". On the last step it is replaced by
                // a fixed label. The value then serves as both the format argument and the
                // highlight text, so whichever label is chosen is the part that gets styled.
                val dateLabel = if (isLastStep) {
                    stringResource(R.string.dialog_last_step_label)
                } else {
                    priorSeconds.toString()
                }
                Text(
                    text = highlightedText(
                        stringResource(
                            R.string.dialog_progress_value,
                            dateLabel,
                        ),
                        SpanStyle(color = AppColors.accent, fontFamily = AppFonts.semibold),
                        highlight = dateLabel,
                    ),
                    style = AppTypography.detail.copy(
                        color = AppColors.primary,
                        fontSize = 16.sp,
                    ),
                )
            }
            VerticalSpacer(32.dp)

            //-------------
            // Got it button
            //-------------

            val buttonText = stringResource(
                if (isLastStep) R.string.dialog_button_last else R.string.dialog_button_default
            )
            // clip is applied before clickable and background, so the tap feedback and the fill
            // are both confined to the 16dp rounded shape. The label is drawn in the background
            // color to contrast with the primary-colored fill.
            ButtonText(
                Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .clickable { onClickGotIt() }
                    .background(AppColors.primary),
                buttonText,
                AppColors.background,
                AppTypography.heading.copy(fontSize = 18.sp),
            )
            BottomSpacer()
        }

        //-------------
        // Close button
        //-------------

        PageSelectorWithArrow(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 20.dp, end = 20.dp),
            onClick = onClickClose,
        )
    }
}
