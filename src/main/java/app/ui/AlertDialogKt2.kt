/*
 * Builds the body of a bottom-anchored dialog as a white panel with rounded top corners, and
 * offers two variants. Each stacks an optional icon, a title, optional body text and its buttons
 * in a column, with a close button pinned to the top-right corner. AlertDialogContent chooses its
 * optional parts with flags and takes a content slot. alertDialog instead takes a colour for the
 * positive button and the negative label as text. Both end with AlertDialogSpacer, so the last
 * button sits above the navigation bar.
 */
@file:JvmName("AlertDialogKt2")

package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.breath.AppIcon
import app.breath.AppIconSmall
import app.breath.VerticalSpacer
import app.common.AppText
import app.breath.CloseButton
import app.breath.PrimaryButton
import app.breath.SecondaryButton
import app.theme.AppColors
import app.theme.AppTypography

// Empty full-width box that reserves the navigation bar inset below the dialog content.
@Composable
fun AlertDialogSpacer(modifier: Modifier = Modifier) {
    Box(modifier.fillMaxWidth().navigationBarsPadding())
}

/**
 * Callers' extra UI from content goes between the body text and the primary button. The negative
 * button's label always comes from a string resource, and the extra action's label and icon are
 * fixed resources too.
 */
@Composable
fun AlertDialogContent(
    modifier: Modifier = Modifier,
    icon: Int? = null,
    title: String,
    text: String? = null,
    positiveText: String,
    showExtra: Boolean = false,
    showNegative: Boolean = false,
    showClose: Boolean = true,
    onClickClose: () -> Unit,
    onClickPositive: () -> Unit,
    onClickNegative: () -> Unit = {},
    onClickExtra: () -> Unit = {},
    content: @Composable () -> Unit
) {
    // The clip comes before the background, so the white fill follows the rounded top corners
    // while the bottom corners stay square. The padding comes after the background, so its 20dp
    // lies inside the white area.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(Color.White)
            .padding(20.dp)
    ) {
        if (showClose) {
            // In a Box, later children draw above earlier ones, so the Column is drawn on top of
            // this button wherever they overlap.
            CloseButton(Modifier.align(Alignment.TopEnd), { onClickClose() })
        }
        Column(Modifier.align(Alignment.TopStart)) {
            if (icon != null) {
                AppIcon(painterResource(icon))
            }
            // This 16dp gap is added even when there is no icon, so the title always keeps the
            // same top offset.
            VerticalSpacer(16.dp)
            AppText(title, 26.sp, style = AppTypography.title)
            if (text != null) {
                VerticalSpacer(16.dp)
                AppText(text, 15.sp, 0.6f, style = AppTypography.body)
            }
            content()
            VerticalSpacer(32.dp)
            PrimaryButton(text = positiveText, onClick = { onClickPositive() })
            if (showExtra) {
                VerticalSpacer(20.dp)
                // The clickable modifier comes after the horizontal padding, so the 10dp on each
                // side is not part of the touch area. ColumnScope.align centres the row within the
                // column's width.
                Row(
                    Modifier
                        .padding(horizontal = 10.dp)
                        .clickable { onClickExtra() }
                        .align(Alignment.CenterHorizontally)
                ) {
                    AppIconSmall(painterResource(R.drawable.ic_dialog_extra))
                    Text(
                        text = stringResource(R.string.dialog_extra_action),
                        modifier = Modifier.padding(start = 6.dp),
                        textDecoration = TextDecoration.Underline,
                        textAlign = TextAlign.Center,
                        style = AppTypography.body.copy(
                            color = AppColors.textPrimary.copy(alpha = 0.7f),
                            fontSize = 15.sp
                        )
                    )
                }
            }
            if (showNegative) {
                VerticalSpacer(10.dp)
                SecondaryButton(
                    text = stringResource(R.string.dialog_negative_button),
                    onClick = { onClickNegative() }
                )
            }
            // This spacer sits inside the 20dp padding, so the bottom gap is 20dp plus the
            // navigation-bar inset.
            AlertDialogSpacer()
        }
    }
}

/**
 * The close button is always shown here. The only optional parts are the icon, the body text and
 * the negative button.
 */
@Composable
@JvmName("alertDialog") // called from TextFieldLambda.java: unmangled despite the Color parameter
fun alertDialog(
    modifier: Modifier = Modifier,
    icon: Int? = null,
    title: String,
    text: String? = null,
    positiveText: String,
    negativeText: String,
    positiveColor: Color = AppColors.buttonColor(),
    onClickClose: () -> Unit,
    onClickPositive: () -> Unit,
    onClickNegative: () -> Unit = {}
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(Color.White)
            .padding(20.dp)
    ) {
        CloseButton(Modifier.align(Alignment.TopEnd), { onClickClose() })
        Column(Modifier.align(Alignment.TopStart)) {
            if (icon != null) {
                AppIcon(painterResource(icon))
            }
            VerticalSpacer(16.dp)
            AppText(title, 26.sp, style = AppTypography.title)
            if (text != null) {
                VerticalSpacer(16.dp)
                AppText(text, 15.sp, 0.6f, style = AppTypography.body)
            }
            VerticalSpacer(32.dp)
            PrimaryButton(color = positiveColor, text = positiveText, onClick = { onClickPositive() })
            // An empty negativeText such as "" hides the secondary button, and onClickNegative can
            // then never fire. Any non-empty label, for example "Cancel", shows it after a 10dp
            // gap.
            if (negativeText.isNotEmpty()) {
                VerticalSpacer(10.dp)
                SecondaryButton(text = negativeText, onClick = { onClickNegative() })
            }
            AlertDialogSpacer()
        }
    }
}
