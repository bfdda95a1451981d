/*
 * Shows a bottom-anchored alert dialog, optionally topped by a framed copy of an app icon with a
 * curved arrow pointing at it. AlertDialog builds the title and message from string resources,
 * removes markup from the message, and caps the content height using the icon's position from
 * EditIconInfo. It stacks appIcon above DialogContentRestart in a column arranged to the bottom.
 * appIcon places its frame and sizes its arrow from its own measured height. DialogContentRestart
 * lays out an image, scrolling text, buttons and a badge, and fixes its height after the first
 * measurement.
 */
package app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.breath.SecondaryButton
import app.breath.TextButton
import app.breath.HeightSpacer
import app.breath.PainterIcon
import app.breath.PainterImage
import app.breath.adjustForLayoutDirection
import app.breath.getAnnotatedString
import app.breath.isRtl
import app.device.screenWidth
import app.device.statusBarHeight
import app.util.dpToPx
import app.breath.floatPxToDp
import app.breath.intPxToDp
import app.images.AppImages
import app.main.EditIconInfo
import app.home.BasicText
import app.theme.AppColors
import app.theme.AppTypography
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

@Composable
fun AlertDialog(
    info: EditIconInfo? = null,
    onConfirm: () -> Unit = {},
    onDismiss: () -> Unit = {},
    hasCancel: Boolean = false
) {
    val screenHeight = LocalContext.current.resources.displayMetrics.heightPixels
    val iconSize = LocalDensity.current

    // Space left for the dialog content below the highlighted icon, in pixels
    val iconHeightDp = if (info != null) {
        // Despite its name this value is in pixels: the screen height minus the icon's height, its
        // top offset and a 20dp gap. For example, a 2400 px screen at density 3 with heightDp 24
        // and offsetYDp 100 gives 2400 - (72 + 300 + 60) = 1968 px.
        screenHeight - (iconSize.run { info.heightDp.dp.toPx() } +
                iconSize.run { info.offsetYDp.dp.toPx() } +
                dpToPx(20.dp))
    } else 0f

    val title = if (hasCancel) {
        stringResource(ResourceIds.alertTitle)
    } else {
        stringResource(ResourceIds.alertTitle)
    }
    val alertDialogDescription = stringResource(ResourceIds.alertDescription)

    var message = stringResource(ResourceIds.alertMessage, alertDialogDescription)
    if (hasCancel) {
        // With a cancel option, the cancel hint is added after a blank line, so it forms its own
        // paragraph of the same annotated text.
        message += "\n\n${stringResource(ResourceIds.alertCancelHint, stringResource(ResourceIds.alertCancelHintArg))}"
    }
    // The displayed text has its markup removed, and the segments captured from the unstripped
    // message go to getAnnotatedString alongside it.
    val annotated = getAnnotatedString(message.stripMarkup(), subStringList = message.markupSegments())

    val show = remember { mutableStateOf(false) }

    // The icon and arrow are composed only 200 ms after the dialog first appears; the content
    // below is shown at once.
    LaunchedEffect(Unit) {
        delay(200)
        show.value = true
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Bottom
    ) {
        if (info != null && show.value) {
            // Weight 1 gives the icon area all the height left above the content, and the arrow's
            // length is measured from that area.
            appIcon(Modifier.weight(1f), info)
        }

        DialogContentRestart(
            modifier = if (iconHeightDp > 0f) {
                // The cap applies only when the space is positive, so a missing info or an icon
                // too low on screen leaves the content height uncapped.
                Modifier.heightIn(max = floatPxToDp(iconHeightDp))
            } else {
                Modifier
            },
            title = title,
            text = annotated,
            button = stringResource(ResourceIds.alertButton),
            onConfirm = { onConfirm() },
            onDismiss = { onDismiss() }
        )
    }
}

fun String.markupSegments(): List<String> =
    Regex(StringDecoder.decode("", "")).findAll(this).map { it.groupValues[1] }.toList()

fun String.stripMarkup(): String =
    replace(StringDecoder.decode("", ""), "").replace(StringDecoder.decode("", ""), "")

// Framed copy of the icon with a curved arrow pointing at it from the dialog
@Composable
private fun appIcon(modifier: Modifier, info: EditIconInfo) {
    val context = LocalContext.current
    val statusBarInset = remember { mutableIntStateOf(statusBarHeight(context)) }
    val density = LocalDensity.current
    val boxWidth = 44.dp
    val boxHeight = 38.dp
    val halfBoxHeightPx = dpToPx(boxHeight) / 2f
    // Half of the size difference between the 44x38 dp frame and the icon, used to centre the icon
    // in the frame. For example, a 24x24 dp icon gives 10 dp horizontally and 7 dp vertically,
    // both in pixels.
    val insetX = (dpToPx(boxWidth) - dpToPx(info.widthDp.dp)) / 2f
    val insetY = (dpToPx(boxHeight) - dpToPx(info.heightDp.dp)) / 2f
    val arrowHeight = remember { mutableIntStateOf(0) }
    val arrowColor = AppColors.accent()
    val strokeWidth = dpToPx(4.dp)
    val headSize = 20.dp
    val paddingStart = if (isRtl()) 93.dp else 73.dp
    val paddingEnd = if (isRtl()) 73.dp else 93.dp
    // The icon's left edge, found by subtracting its width and end margin from the screen width.
    // It is recomputed only when info changes.
    val iconX = remember(info) {
        mutableFloatStateOf(
            screenWidth(context) - density.run { info.widthDp.dp.toPx() } -
                    density.run { info.endMarginDp.dp.toPx() }
        )
    }

    Box(
        modifier = modifier
            .adjustForLayoutDirection()
            .fillMaxWidth()
            .onSizeChanged { size ->
                arrowHeight.intValue = (size.height - (density.run { info.offsetYDp.dp.toPx() } -
                        insetY - statusBarInset.intValue + halfBoxHeightPx)).roundToInt()
            }
    ) {
        Canvas(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(start = paddingStart, end = paddingEnd)
                .height(intPxToDp(arrowHeight.intValue))
                .padding(bottom = if (intPxToDp(arrowHeight.intValue) < 40.dp) 0.dp else 10.dp)
        ) {
            // The last headSize of width and height is kept for the arrow head. For example, a 200
            // px wide canvas at density 3 leaves a 140 px body.
            val bodyWidth = size.width - headSize.toPx()
            val bodyHeight = size.height - headSize.toPx()
            val curve = Path()
            curve.moveTo(0f, size.height)
            // The curve starts at the bottom-left corner and bends through a control point near
            // the top-left. It ends at the body's right edge, level with the middle of the head,
            // so the stroke meets the triangle.
            curve.quadraticTo(bodyWidth / 8f, bodyHeight / 8f, bodyWidth, headSize.toPx() / 2f + 0f)
            drawPath(curve, arrowColor, style = Stroke(width = strokeWidth, cap = StrokeCap.Round))
            // The head is tilted 4 degrees about the middle of its own box, which sits where the
            // curve ends.
            rotate(-4f, Offset(headSize.toPx() / 2f + bodyWidth, headSize.toPx() / 2f)) {
                val head = Path()
                head.moveTo(bodyWidth, 0f)
                head.lineTo(size.width, headSize.toPx() / 2f)
                head.lineTo(bodyWidth, headSize.toPx())
                head.close()
                drawPath(head, arrowColor, style = Fill)
            }
        }

        PainterIcon(
            painter = painterResource(DrawableIds.highlightIcon),
            modifier = Modifier
                .offset {
                    IntOffset(
                        (iconX.floatValue - insetX).roundToInt(),
                        (density.run { info.offsetYDp.dp.toPx() } - insetY - statusBarInset.intValue).roundToInt()
                    )
                }
                .size(boxWidth, boxHeight)
                .border(3.dp, arrowColor, RoundedCornerShape(24.dp))
        )
    }
}

@Composable
private fun DialogContentRestart(
    modifier: Modifier = Modifier,
    title: String,
    text: AnnotatedString? = null,
    button: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // Once measured, the content keeps its first height
    val height = remember { mutableIntStateOf(0) }
    // A height of 0 means the content has not been measured yet, so the caller's modifier is used
    // unchanged.
    val adjustedModifier = if (height.intValue > 0) {
        modifier.height(intPxToDp(height.intValue))
    } else {
        modifier
    }

    ConstraintLayout(
        modifier = adjustedModifier
            .fillMaxWidth()
            .onSizeChanged { height.intValue = it.height }
            .clip(RoundedCornerShape(24.dp, 24.dp))
            .background(Color.White)
            .padding(20.dp)
    ) {
        val (imageRef, contentRef, buttonRef, secondaryRef, badgeRef) = createRefs()

        PainterImage(
            painter = painterResource(AppImages.dialogHeader),
            modifier = Modifier.size(80.dp).constrainAs(imageRef) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
            }
        )

        Column(
            modifier = (if (height.intValue > 0) {
                Modifier.constrainAs(contentRef) {
                    start.linkTo(imageRef.end, 16.dp)
                    linkTo(parent.top, parent.bottom)
                    end.linkTo(buttonRef.start)
                    width = Dimension.fillToConstraints
                }
            } else {
                Modifier.constrainAs(contentRef) {
                    start.linkTo(imageRef.end, 16.dp)
                    linkTo(parent.top, parent.bottom)
                    end.linkTo(buttonRef.start)
                }
            }).verticalScroll(rememberScrollState())
        ) {
            BasicText(
                text = title,
                fontSize = 26.sp,
                style = AppTypography.title
            )
            if (text != null) {
                HeightSpacer(16.dp)
                Text(
                    text = text,
                    style = AppTypography.body.copy(
                        color = AppColors.textColor.copy(alpha = 0.6f),
                        fontSize = 15.sp
                    )
                )
            }
            HeightSpacer(22.dp)
        }

        // This labelled button calls onDismiss, while the secondary button at the bottom-start
        // calls onConfirm.
        TextButton(
            modifier = Modifier.padding(top = 10.dp).constrainAs(buttonRef) {
                end.linkTo(badgeRef.start)
                linkTo(parent.top, parent.bottom)
            },
            text = button,
            onClick = { onDismiss() }
        )

        DialogBadge(
            Modifier.constrainAs(badgeRef) {
                end.linkTo(parent.end)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            }
        )

        SecondaryButton(
            modifier = Modifier.constrainAs(secondaryRef) {
                start.linkTo(parent.start)
                bottom.linkTo(parent.bottom)
            },
            onClick = { onConfirm() }
        )
    }
}
