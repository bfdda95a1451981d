/*
 * Renders a selection card in a white box with rounded top corners. The card has a scrollable
 * column: a header image, a title and a subtitle, a selection list, an optional toggle panel and
 * two full-width buttons, and a close button sits on top at the top-right. Picks from the list are
 * written into a remembered integer rather than reported straight away. Only the primary button
 * passes that integer to the caller. The toggle panel never owns its checked state: it shows
 * whatever value the caller passes in and reports taps through a callback.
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.breath.BottomSpacer
import app.breath.CloseButton
import app.ui2.SelectionList
import app.breath.HeightSpacer
import app.theme.AppColors
import app.theme.AppTypography
import app.ui.AlertDialogSpacer
import app.breath.AppIcon
import app.breath.ButtonLabel
import app.ui.IconLabel

/**
 * Stateless toggle panel: the Switch shows exactly the enabled argument, and a tap only calls
 * onChange with the requested new value, so the switch flips only when the caller recomposes with
 * a different enabled.
 */
@Composable
private fun drawPanel(
    modifier: Modifier = Modifier,
    onChange: (Boolean) -> Unit,
    enabled: Boolean
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(AppColors.colorA.copy(alpha = 0.04f), RoundedCornerShape(16.dp))
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1.0f) gives the label all the width left over after the Switch, which pushes
            // the Switch to the trailing edge at its own width.
            Row(
                modifier = Modifier.weight(1.0f),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconLabel(
                    text = stringResource(ResourceIds.toggleTitle),
                    icon = painterResource(DrawableIds.toggleIcon),
                    boxSize = 40.sp,
                    iconSize = 18.sp,
                    style = AppTypography.title.copy(
                        color = AppColors.colorA,
                        fontSize = 18.sp
                    )
                )
            }
            // The 18dp height modifier limits the space the switch takes in the row; its colours
            // use the accent for the checked state and the neutral colour for the unchecked state.
            Switch(
                checked = enabled,
                onCheckedChange = onChange,
                modifier = Modifier.height(18.dp),
                colors = SwitchDefaults.colors(
                    checkedThumbColor = AppColors.accent(),
                    uncheckedThumbColor = AppColors.neutral,
                    uncheckedTrackColor = AppColors.neutral.copy(alpha = 0.5f),
                    checkedTrackColor = AppColors.accent(0.5f)
                )
            )
        }
        Text(
            text = stringResource(ResourceIds.toggleDescription),
            style = AppTypography.body.copy(
                color = AppColors.textColor.copy(alpha = 0.6f),
                fontSize = 13.sp
            )
        )
    }
}

/**
 * index is only the starting selection and the highlighted item; every callback defaults to a
 * no-op, so callers supply only the ones they need.
 */
@Composable
fun ActionCard(
    index: Int,
    enabled: Boolean,
    onSelect: (Int) -> Unit = { },
    onClose: () -> Unit = { },
    onSecond: () -> Unit = { },
    onChange: (Boolean) -> Unit = { }
) {
    // Holds the selection reported when the primary button is pressed
    var value = remember { mutableIntStateOf(index) }

    // A Box is used so the close button can overlay the scrolling column; because CloseButton is
    // declared after the column, it is drawn on top of it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .padding(horizontal = 20.dp, vertical = 24.dp)
    ) {
        // The scroll state is remembered so the scroll position survives recomposition; the close
        // button is outside this column, so it stays fixed while the content scrolls.
        Column(
            modifier = Modifier
                .align(Alignment.TopStart)
                .verticalScroll(rememberScrollState())
        ) {
            AppIcon(painterResource(DrawableIds.headerImage), Modifier.size(80.dp))
            Text(
                text = stringResource(ResourceIds.sheetTitle),
                modifier = Modifier.padding(top = 16.dp),
                style = AppTypography.title.copy(
                    color = AppColors.colorA,
                    fontSize = 26.sp
                )
            )
            HeightSpacer(8.dp)
            Text(
                text = stringResource(ResourceIds.sheetSubtitle),
                modifier = Modifier,
                style = AppTypography.body.copy(
                    color = AppColors.colorA.copy(alpha = 0.6f),
                    fontSize = 15.sp
                )
            )
            Column(
                modifier = Modifier.padding(top = 30.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A pick here only updates value and does not call ActionCard's onSelect. remember
                // has no key, so value keeps the first index it saw even if the caller later
                // passes a different index, while the list's highlight follows the index
                // parameter.
                SelectionList(
                    selected = index,
                    onSelect = { value.intValue = it }
                )
                HeightSpacer(30.dp)

                // The panel is composed only when enabled is true; when it is false, the spacing
                // goes straight from the list to the buttons.
                if (enabled) {
                    drawPanel(
                        modifier = Modifier.padding(bottom = 20.dp),
                        onChange = onChange,
                        enabled = false
                    )
                }

                // clip comes before clickable so the touch ripple stays inside the rounded
                // corners. value.intValue is read when the click happens, so the latest pick is
                // sent: with index 0 and the user picking 2, pressing confirm calls onSelect(2).
                ButtonLabel(
                    text = stringResource(ResourceIds.confirmButton),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .clickable { onSelect(value.intValue) }
                        .background(AppColors.colorA),
                    color = AppColors.onPrimary,
                    style = AppTypography.title.copy(fontSize = 18.sp)
                )
                HeightSpacer(10.dp)
                // The secondary button only calls onSecond and ignores the current selection; its
                // faint tinted background sets it apart from the solid primary button.
                ButtonLabel(
                    text = stringResource(ResourceIds.secondaryButton),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .clickable { onSecond() }
                        .background(AppColors.colorA.copy(alpha = 0.05f)),
                    color = AppColors.colorA,
                    style = AppTypography.title.copy(fontSize = 18.sp)
                )
                BottomSpacer()
            }
        }
        // Aligned TopEnd inside the Box, so it overlaps the header area regardless of scroll
        // position.
        CloseButton(
            modifier = Modifier.align(Alignment.TopEnd),
            onClick = { onClose() }
        )
    }
}
