/*
 * Draws a white card with rounded top corners that holds a header, two option rows and two
 * actions, and reports every tap through caller-supplied callbacks. drawDialog lays out the whole
 * card and builds both option rows with the private drawOptionItem helper, passing width into the
 * first row and height into the second as formatted values. Nothing here holds state: each tap
 * calls one of the lambdas, and both Int callbacks receive height. Every callback defaults to an
 * empty lambda, so a caller can omit any it does not need.
 */
package app.dialog2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.breath.BottomSpacer
import app.ui2.ActionButton
import app.settings.iconPlaceholder
import app.theme.AppColors
import app.theme.AppFontFamilies
import app.theme.AppFonts
import app.breath.AppIcon
import app.breath.HorizontalSpacer
import app.breath.VerticalSpacer
import app.breath.WeightSpacer
import ui.autosize.AutoSizeText
import ui.autosize.AutoSizeConfig
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.fromHtml

/**
 * Draws one option as a single clickable column: a title row with the value group at its far end,
 * then a description. The enabled flag drives three things together. When true, the column is
 * tappable, the value uses the accent color and the check icon appears. When false, clicks are
 * ignored and the value falls back to the primary color.
 */
@Composable
private fun drawOptionItem(
    enabled: Boolean = true,
    title: String,
    value: String,
    description: String,
    onClick: () -> Unit,
) = Column(
    modifier = Modifier
        .fillMaxWidth()
        .clickable(enabled = enabled, onClick = { onClick() }),
    verticalArrangement = Arrangement.spacedBy(4.dp)
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            title,
            style = TextStyle(fontFamily = AppFonts.fontBold).copy(color = AppColors.primary, fontSize = 18.sp),
        )
        HorizontalSpacer(5.dp)
        // The weighted spacer takes the width the title leaves free, so the value group sits at
        // the right end of the row.
        WeightSpacer(1f)
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AutoSizeText(
                value,
                textAlign = TextAlign.Center,
                maxLines = 2,
                style = TextStyle(fontFamily = AppFonts.fontRegular).copy(
                    color = if (enabled) AppColors.accent() else AppColors.primary,
                    fontSize = 16.sp
                ),
                sizeConfig = AutoSizeConfig(avoidWordBreaks = true),
            )
            // The check mark is only shown for the selectable option
            if (enabled) {
                AppIcon(
                    painterResource(DrawableIds.checkIcon),
                    Modifier.size(20.dp),
                    AppColors.accent()
                )
            }
        }
    }
    // The description sits below the title row, in a lighter font and 60% alpha so it reads as
    // secondary text.
    Text(
        text = description,
        style = TextStyle(fontFamily = AppFonts.fontLight).copy(
            color = AppColors.secondary.copy(alpha = 0.6F),
            fontSize = 13.sp
        ),
    )
}

/**
 * The width and height parameters are used only as the format arguments of the two option values.
 * onConfirm is wired to the top-end action button, onConfirmValue to the filled button,
 * onCancelValue to the second option, onCancel to the underlined text and onExtra to links in the
 * description.
 */
@Composable
fun drawDialog(
    width: Int,
    height: Int,
    onConfirm: () -> Unit = {},
    onConfirmValue: (Int) -> Unit = {},
    onCancel: () -> Unit = {},
    onCancelValue: (Int) -> Unit = {},
    onExtra: () -> Unit = {}
) = Box(
    modifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
        .background(Color.White)
) {
    // Box draws its children in order, so this placeholder is painted first and everything after
    // it is layered on top.
    iconPlaceholder()
    // Aligned to the top-end corner with a 20dp inset, this button overlays the column's top-right
    // area instead of taking a slot in its flow.
    ActionButton(
        Modifier
            .align(Alignment.TopEnd)
            .padding(top = 20.dp, end = 20.dp),
        onClick = { onConfirm() }
    )
    // The 30dp spacing separates the three groups: the header, the options and the actions.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .padding(top = 20.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(30.dp)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            AppIcon(
                painterResource(DrawableIds.headerIcon),
                Modifier.size(80.dp)
            )
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = stringResource(ResourceIds.dialogTitle),
                    style = TextStyle(fontFamily = AppFonts.fontBold).copy(color = AppColors.primary, fontSize = 26.sp),
                )
                // The description resource is parsed as HTML, and its links get the accent color,
                // link font and underline. The trailing lambda is the link interaction listener,
                // so tapping any link calls onExtra no matter what target the markup names.
                Text(
                    text = AnnotatedString.fromHtml(
                        stringResource(ResourceIds.dialogDescription),
                        TextLinkStyles(
                            SpanStyle(
                                color = AppColors.accent(),
                                fontFamily = AppFontFamilies.linkFontFamily,
                                textDecoration = TextDecoration.Underline
                            )
                        )
                    ) { onExtra() },
                    style = TextStyle(fontFamily = AppFonts.fontLight).copy(
                        color = AppColors.primary.copy(alpha = 0.6F),
                        fontSize = 15.sp
                    ),
                )
            }
        }
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(28.dp)
        ) {
            // The first option is display-only. With enabled = false and a no-op click it shows
            // width through optionValueFormat, has no check mark and cannot be tapped.
            drawOptionItem(
                enabled = false,
                title = stringResource(ResourceIds.firstOptionTitle),
                value = stringResource(ResourceIds.optionValueFormat, width),
                description = stringResource(ResourceIds.firstOptionDescription),
                onClick = {}
            )
            // The second option keeps the default enabled = true, so it shows the check mark and
            // calls onCancelValue with height when tapped.
            drawOptionItem(
                title = stringResource(ResourceIds.secondOptionTitle),
                value = stringResource(ResourceIds.optionValueFormat, height),
                description = stringResource(ResourceIds.secondOptionDescription),
                onClick = { onCancelValue(height) }
            )
        }
        Column(modifier = Modifier.fillMaxWidth()) {
            // Because clickable comes after background and the height is fixed at 56dp, the whole
            // filled rounded area is the tap target. Tapping it calls onConfirmValue(height).
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .background(AppColors.primary, RoundedCornerShape(16.dp))
                    .clickable { onConfirmValue(height) },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(ResourceIds.confirmButton),
                    style = TextStyle(fontFamily = AppFonts.fontBold).copy(color = AppColors.onPrimary, fontSize = 18.sp),
                )
            }
            VerticalSpacer(12.dp)
            // fillMaxWidth makes the entire row the tap target for onCancel, not just the centered
            // text.
            Text(
                text = stringResource(ResourceIds.secondaryAction),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onCancel() },
                textAlign = TextAlign.Center,
                style = TextStyle(fontFamily = AppFonts.fontLight).copy(
                    color = AppColors.primary.copy(alpha = 0.6F),
                    fontSize = 14.sp,
                    textDecoration = TextDecoration.Underline
                ),
            )
            BottomSpacer()
        }
    }
}
