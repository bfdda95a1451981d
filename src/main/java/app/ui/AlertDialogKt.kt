/*
 * Shows an alert sheet pinned to the bottom of the screen, with a logo and badge, a title,
 * optional body text, caller-supplied extra content and a primary button, plus a tip that appears
 * for two seconds each time the alert becomes visible. alertDialogRestart measures the free area
 * above the sheet and uses that height to place the tip. When the area is tall enough, the tip
 * sits above the sheet. Otherwise it is layered over the top of the sheet through the dialog slot
 * of showDialogBody. Taps on the free area go to topSpaceClickCallback, and the end of the tip is
 * reported through alertDismissCallback.
 */
package app.ui

import app.breath.BottomSpacer
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import kotlinx.coroutines.delay
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.breath.PrimaryButton
import app.breath.CloseButton
import app.home.BasicText
import app.breath.BadgeImage
import app.breath.HeightSpacer
import app.breath.IconImage
import app.breath.noRippleClickable
import app.theme.TextWeights
import androidx.compose.ui.graphics.Color

/**
 * Draws the sheet itself: the top-end close button invokes onConfirm, while the primary button
 * invokes onDismiss.
 */
@Composable
private fun showDialogBody(
    modifier: Modifier = Modifier,
    title: String,
    content: String? = null,
    confirm: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    dialog: (@Composable () -> Unit)? = null,
    extraContent: @Composable () -> Unit
) {
    // Clipping here gives the white panel and anything drawn by dialog the same 24 dp rounded top
    // outline.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
    ) {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(20.dp)
        ) {
            // The close button and the column share one Box, so the button sits in the top-end
            // corner beside the title instead of taking its own row.
            CloseButton(modifier = Modifier.align(Alignment.TopEnd), onClick = { onConfirm() })
            Column(modifier = Modifier.align(Alignment.TopStart)) {
                // The badge is aligned to this Box's bottom end, and the logo's end and bottom
                // padding leave room for the badge to overlap the logo's corner.
                Box {
                    IconImage(
                        painterResource(DrawableIds.appLogo),
                        Modifier.padding(end = 8.dp, bottom = 3.dp)
                    )
                    BadgeImage(
                        painterResource(DrawableIds.alertBadge),
                        Modifier
                            .size(36.dp)
                            .align(Alignment.BottomEnd)
                    )
                }
                HeightSpacer(16.dp)
                BasicText(text = title, fontSize = 26.sp, fontWeight = TextWeights.titleWeight)
                // When content is null, both the text and its 16 dp spacer are skipped, so
                // extraContent follows the title directly.
                if (content != null) {
                    HeightSpacer(16.dp)
                    BasicText(text = content, fontSize = 15.sp, alpha = 0.6f, fontWeight = TextWeights.bodyWeight)
                }
                extraContent()
                HeightSpacer(32.dp)
                PrimaryButton(text = confirm, onClick = { onDismiss() })
                BottomSpacer()
            }
        }
        // This runs after the white panel inside the same Box, so whatever it draws is layered
        // over the panel's upper part rather than laid out below it.
        dialog?.invoke()
    }
}

@Composable
fun alertDialogRestart(
    onConfirm: () -> Unit = {},
    onDismiss: () -> Unit = {},
    visible: Boolean,
    alertDismissCallback: () -> Unit,
    topSpaceClickCallback: () -> Unit
) {
    // True only while the tip should be shown; both AnimatedVisibility blocks read it.
    var isRendering by remember { mutableStateOf(false) }
    // The effect is keyed on visible, so each change restarts it; a change to false during the
    // delay cancels it, and then neither the reset nor alertDismissCallback runs.
    LaunchedEffect(visible) {
        if (visible) {
            isRendering = true
            delay(2000)
            isRendering = false
            alertDismissCallback()
        }
    }
    // Starts true, so the tip is placed above the sheet until the first size measurement of the
    // free area decides otherwise.
    var rt by remember { mutableStateOf(true) }
    val density = LocalDensity.current
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        val (topSpace, tip, body) = createRefs()
        // This transparent Box fills the space between the screen top and the sheet top; it exists
        // to catch taps and to be measured.
        Box(
            modifier = Modifier
                .noRippleClickable { topSpaceClickCallback() }
                .onSizeChanged {
                    // the tip goes above the body only when the free space is tall enough
                    rt = it.height >= with(density) { (defaultWidth - 24.dp).roundToPx() }
                }
                .constrainAs(topSpace) {
                    top.linkTo(parent.top)
                    bottom.linkTo(body.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    height = Dimension.fillToConstraints
                    width = Dimension.fillToConstraints
                }
                .background(Color.Transparent)
        )
        // Only one tip placement is composed at a time, because the other one is guarded by !rt.
        if (rt) {
            // The offset { it } is the tip's own height, so a 120 px tall tip starts 120 px lower
            // and rises into place, then sinks the same distance on exit.
            AnimatedVisibility(
                visible = isRendering,
                modifier = Modifier.constrainAs(tip) {
                    // overlaps the rounded top corners of the body
                    bottom.linkTo(body.top, margin = (-24).dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                },
                enter = slideInVertically(tween(200)) { it } + fadeIn(tween(200)),
                exit = slideOutVertically(tween(200)) { it } + fadeOut(tween(200))
            ) {
                DialogTip()
            }
        }
        // The sheet's height comes from its own content, and that height in turn sets where
        // topSpace ends.
        showDialogBody(
            modifier = Modifier.constrainAs(body) {
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
            },
            title = stringResource(ResourceIds.alertTitle),
            confirm = stringResource(ResourceIds.alertConfirm),
            onConfirm = { onConfirm() },
            onDismiss = { onDismiss() },
            dialog = {
                if (!rt) {
                    // The offset { -it } makes this tip drop in from above by its own height; the
                    // 24 dp clip rounds its corners, and the sheet's outer clip trims it at the
                    // top edge.
                    AnimatedVisibility(
                        visible = isRendering,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(24.dp)),
                        enter = slideInVertically(tween(200)) { -it } + fadeIn(tween(200)),
                        exit = slideOutVertically(tween(200)) { -it } + fadeOut(tween(200))
                    ) {
                        DialogTip()
                    }
                }
            },
            extraContent = { DialogMessage() }
        )
    }
}
