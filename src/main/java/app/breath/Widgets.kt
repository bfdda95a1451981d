package app.breath

import android.os.SystemClock
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieDynamicProperties
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.foundation.Indication
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.theme.AppTypography

// ---------------------------------------------------------------- icons and images

@Composable
fun IconImage(painter: Painter, modifier: Modifier = Modifier, tint: Color = Color.Unspecified) {
    AppIcon(painter, modifier, tint)
}

@Composable
fun PainterIcon(painter: Painter, modifier: Modifier = Modifier, tint: Color = Color.Unspecified) {
    AppIcon(painter, modifier, tint)
}

@Composable
fun TintIcon(painter: Painter, modifier: Modifier = Modifier, tint: Color = Color.Unspecified) {
    AppIcon(painter, modifier, tint)
}

@Composable
fun appIcon(painter: Painter, modifier: Modifier = Modifier, tint: Color = Color.Unspecified) {
    AppIcon(painter, modifier, tint)
}

@Composable
fun appIconSupportRtl(painter: Painter, modifier: Modifier = Modifier, tint: Color = Color.Unspecified) {
    AppIconSupportRtl(painter, modifier, tint)
}

/** A small decorative icon drawn at 24 dp. */
@Composable
fun AppIconSmall(painter: Painter, modifier: Modifier = Modifier, tint: Color = Color.Unspecified) {
    AppIcon(painter, modifier.size(24.dp), tint)
}

@Composable
fun PainterImage(
    painter: Painter,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null
) {
    AppImage(painter, modifier, alignment, contentScale, alpha, colorFilter)
}

@Composable
fun appImage(
    painter: Painter,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null
) {
    AppImage(painter, modifier, alignment, contentScale, alpha, colorFilter)
}

@Composable
fun BadgeImage(painter: Painter, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Fit) {
    AppImage(painter, modifier, contentScale = contentScale)
}

/** The arched header picture of a dialog. */
@Composable
fun ImageArc(painter: Painter, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Fit) {
    AppImage(painter, modifier, contentScale = contentScale)
}

// ---------------------------------------------------------------- spacers

@Composable
fun Dp.HeightSpacer(modifier: Modifier = Modifier) = HeightSpacer(this, modifier)

@Composable
fun Dp.WidthSpacer(modifier: Modifier = Modifier) = WidthSpacer(this, modifier)

@Composable
fun HorizontalSpacer(width: Dp, modifier: Modifier = Modifier) = WidthSpacer(width, modifier)

@Composable
fun HSpacer(width: Dp, modifier: Modifier = Modifier) = WidthSpacer(width, modifier)

/** In a row, a spacer that takes the given weight of the free width. */
@Composable
fun RowScope.HSpacer(weight: Float, modifier: Modifier = Modifier) = RowWeightSpacer(weight, modifier)

@Composable
fun VSpacer(height: Dp, modifier: Modifier = Modifier) = HeightSpacer(height, modifier)

/** In a column, a spacer that takes the given weight of the free height. */
@Composable
fun ColumnScope.VSpacer(weight: Float, modifier: Modifier = Modifier) = ColumnWeightSpacer(weight, modifier)

@Composable
fun SpacerHeight(height: Dp, modifier: Modifier = Modifier) = HeightSpacer(height, modifier)

@Composable
fun verticalSpace(height: Dp, modifier: Modifier = Modifier) = HeightSpacer(height, modifier)

@Composable
fun ColumnScope.WeightSpacer(weight: Float, modifier: Modifier = Modifier) = ColumnWeightSpacer(weight, modifier)

@Composable
fun RowScope.WeightSpacer(weight: Float, modifier: Modifier = Modifier) = RowWeightSpacer(weight, modifier)

@Composable
fun ColumnScope.WeightedSpacer(weight: Float, modifier: Modifier = Modifier) = ColumnWeightSpacer(weight, modifier)

@Composable
fun RowScope.WeightedSpacer(weight: Float, modifier: Modifier = Modifier) = RowWeightSpacer(weight, modifier)

/** As tall as the navigation bar, so content ends above it. */
@Composable
fun BottomSpacer(modifier: Modifier = Modifier) {
    Spacer(modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
}

/** As tall as the status bar, so content starts below it. */
@Composable
fun StatusBarSpace(modifier: Modifier = Modifier) {
    Spacer(modifier.windowInsetsTopHeight(WindowInsets.statusBars))
}

// ---------------------------------------------------------------- buttons

/** The full-width 54 dp button of the dialogs; the same look as CommonButton. */
@Composable
fun PrimaryButton(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    color: Color = AppColors.buttonColor,
) {
    CommonButton(modifier = modifier, text = text, color = color, enabled = enabled, onClick = onClick)
}

/** The flat button under a PrimaryButton: the text on a faint tint of the theme colour. */
@Composable
fun SecondaryButton(
    modifier: Modifier = Modifier,
    text: String = "",
    onClick: () -> Unit,
    enabled: Boolean = true,
) {
    CommonButton(
        modifier = modifier,
        text = text,
        color = AppColors.buttonColor.copy(alpha = 0.05f),
        textColor = AppColors.buttonColor,
        enabled = enabled,
        onClick = onClick
    )
}

/** A plain text button that only tints its label. */
@Composable
fun TextButton(modifier: Modifier = Modifier, text: String, onClick: () -> Unit) {
    Text(
        text = text,
        modifier = modifier.debouncedClickableNoRipple { onClick() }.padding(8.dp),
        style = AppTypography.button.copy(color = AppColors.buttonColor, fontSize = 16.sp)
    )
}

@Composable
fun SizedLabel(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
) {
    CommonButton(modifier = modifier, text = text, enabled = enabled, onClick = onClick)
}

@Composable
fun AppButton(
    modifier: Modifier = Modifier,
    text: String,
    backgroundColor: Color = AppColors.buttonColor,
    textColor: Color = AppColors.onButtonColor,
    textStyle: TextStyle = AppTypography.button.copy(fontSize = 18.sp),
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    CommonButton(
        modifier = modifier, text = text, color = backgroundColor, textColor = textColor,
        style = textStyle, enabled = enabled, onClick = onClick
    )
}

/** The label of a button whose shape, colour and click the caller's modifier gives. */
@Composable
fun ButtonLabel(modifier: Modifier, text: String, color: Color, style: TextStyle) {
    Box(modifier, contentAlignment = Alignment.Center) {
        Text(text = text, color = color, style = style, maxLines = 1, textAlign = TextAlign.Center)
    }
}

/**
 * A button filled with a colour, or with a brush (a gradient) when one is given; rounded by
 * [cornerRadius], with a glow of its colour around it when [glowOpacity] is above 0.
 */
@Composable
fun BreathButton(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = AppColors.buttonColor,
    brush: Brush? = null,
    glowOpacity: Float = 0f,
    cornerRadius: Dp = 16.dp,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(54.dp)
            .then(if (glowOpacity > 0f) Modifier.shadow(12.dp, RoundedCornerShape(cornerRadius), ambientColor = color.copy(alpha = glowOpacity), spotColor = color.copy(alpha = glowOpacity)) else Modifier)
            .clip(RoundedCornerShape(cornerRadius))
            .background(brush ?: SolidColor(color))
            .debouncedClickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 16.dp),
            maxLines = 1,
            style = AppTypography.button.copy(color = AppColors.onButtonColor, fontSize = 20.sp)
        )
    }
}

/** The round X that closes a dialog, 24 dp. */
@Composable
fun CloseButton(modifier: Modifier = Modifier, onClick: () -> Unit = {}) {
    val color = AppColors.textPrimary.copy(alpha = 0.5f)
    Canvas(
        modifier
            .size(24.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberRippleLocal(bounded = false, radius = 20.dp),
                onClick = onClick
            )
    ) {
        val inset = size.minDimension / 4
        val stroke = 2.dp.toPx()
        drawLine(color, Offset(inset, inset), Offset(size.width - inset, size.height - inset), stroke, StrokeCap.Round)
        drawLine(color, Offset(size.width - inset, inset), Offset(inset, size.height - inset), stroke, StrokeCap.Round)
    }
}

// ---------------------------------------------------------------- modifiers

/** A click without ripple that lets one click through per 600 ms, as debouncedClickable. */
fun Modifier.appClickable(enabled: Boolean = true, onClick: () -> Unit): Modifier =
    debouncedClickableNoRipple(enabled = enabled, onClick = onClick)

fun Modifier.clickableItem(enabled: Boolean = true, onClick: () -> Unit): Modifier =
    debouncedClickable(enabled = enabled, onClick = onClick)

/** A click with the unbounded ripple of icon buttons. */
fun Modifier.clickableAction(onClick: () -> Unit): Modifier = circleRippleClickable(onClick = onClick)

fun Modifier.clickableRow(onClick: () -> Unit): Modifier = debouncedClickable(onClick = onClick)

fun Modifier.clickableText(onClick: () -> Unit): Modifier = debouncedClickableNoRipple(onClick = onClick)

/** The 40 dp round backdrop of an icon, in a faint tint of the text colour. */
fun Modifier.iconContainer(): Modifier =
    size(40.dp).clip(RoundedCornerShape(20.dp)).background(AppColors.textPrimary.copy(alpha = 0.05f))

/** A soft shadow under a shape with the given corners (one radius, or top-start, top-end, bottom-end, bottom-start). */
fun Modifier.roundedShadow(
    elevation: Dp,
    topEnd: Dp = elevation,
    bottomEnd: Dp = topEnd,
    bottomStart: Dp = bottomEnd,
): Modifier {
    // With one value it is both the corner radius and the shadow depth; with four it is the
    // shadow depth followed by three of the corners, the first corner taking the second value.
    val shape = if (topEnd == elevation && bottomEnd == elevation && bottomStart == elevation)
        RoundedCornerShape(elevation)
    else RoundedCornerShape(topEnd, topEnd, bottomEnd, bottomStart)
    return shadow(elevation, shape, clip = false, ambientColor = AppColors.shadowColor, spotColor = AppColors.shadowColor)
}

/** The rounded card look of the themed panels. */
fun Modifier.themed(): Modifier = clip(RoundedCornerShape(16.dp)).background(AppColors.cardBackground)

fun Modifier.baseStyle(): Modifier = themed()

/** Mirrors the content in a right-to-left layout. */
fun Modifier.adjustForLayoutDirection(): Modifier = composed { supportRtlScale() }

/** Runs block inside its own layer, so blend modes inside it act on the block alone. */
fun DrawScope.drawWithLayer(block: DrawScope.() -> Unit) = drawInSaveLayer(block)

// ---------------------------------------------------------------- layout helpers

@Composable
fun isRtl(): Boolean = LocalLayoutDirection.current == LayoutDirection.Rtl

/** A pixel count as dp at the current density, e.g. 300 px at density 3 is 100 dp. */
@Composable
fun intPxToDp(px: Int): Dp = with(LocalDensity.current) { px.toDp() }

@Composable
fun floatPxToDp(px: Float): Dp = with(LocalDensity.current) { px.toDp() }

// ---------------------------------------------------------------- lottie

@Composable
fun LottieView(
    modifier: Modifier,
    composition: LottieComposition?,
    progress: () -> Float,
    contentScale: ContentScale = ContentScale.Fit,
    dynamicProperties: LottieDynamicProperties? = null,
) = LottieAnimation(modifier, composition, progress, contentScale, dynamicProperties)

@Composable
fun LottieImage(
    modifier: Modifier,
    composition: LottieComposition?,
    progress: () -> Float,
    contentScale: ContentScale = ContentScale.Fit,
) = LottieAnimation(modifier, composition, progress, contentScale)

@Composable
fun LottieContent(modifier: Modifier, composition: LottieComposition?, progress: () -> Float) =
    LottieAnimation(modifier, composition, progress)

@Composable
fun lottiePlayer(modifier: Modifier, composition: LottieComposition?, progress: () -> Float) =
    LottieAnimation(modifier, composition, progress)

// ---------------------------------------------------------------- text

/** text with the first occurrence of highlight drawn in style; text unchanged if it has none. */
fun highlightedText(text: String, style: SpanStyle, highlight: String): AnnotatedString = buildAnnotatedString {
    val start = if (highlight.isEmpty()) -1 else text.indexOf(highlight)
    if (start < 0) {
        append(text)
    } else {
        append(text.substring(0, start))
        withStyle(style) { append(highlight) }
        append(text.substring(start + highlight.length))
    }
}

/** The top bar of a screen: back arrow, title and an optional action icon at the end. */
@Composable
fun TitleBar(
    modifier: Modifier = Modifier,
    @StringRes titleRes: Int,
    @DrawableRes iconRes: Int? = null,
    onBackClick: () -> Unit = {},
    onIconClick: () -> Unit = {},
) {
    Box(modifier.fillMaxWidth().height(56.dp)) {
        AppIconSupportRtl(
            painterResource(R.drawable.ic_back),
            Modifier.align(Alignment.CenterStart).padding(start = 16.dp).size(24.dp).circleRippleClickable { onBackClick() },
            AppColors.textPrimary
        )
        Text(
            text = stringResource(titleRes),
            modifier = Modifier.align(Alignment.Center).padding(horizontal = 56.dp),
            maxLines = 1,
            style = AppTypography.title.copy(color = AppColors.textPrimary, fontSize = 20.sp)
        )
        if (iconRes != null) {
            AppIcon(
                painterResource(iconRes),
                Modifier.align(Alignment.CenterEnd).padding(end = 16.dp).size(24.dp).circleRippleClickable { onIconClick() }
            )
        }
    }
}

// ---------------------------------------------------------------- names the screens use for the pieces above

@Composable
fun VerticalSpacer(height: Dp, modifier: Modifier = Modifier) = HeightSpacer(height, modifier)

/** height in dp, given as a number. */
@Composable
fun VerticalSpacer(height: Float, modifier: Modifier = Modifier) = HeightSpacer(height.dp, modifier)

@Composable
fun VerticalSpace(height: Dp, modifier: Modifier = Modifier) = HeightSpacer(height, modifier)

@Composable
fun HorizontalSpace(width: Dp, modifier: Modifier = Modifier) = WidthSpacer(width, modifier)

@Composable
fun heightSpacer(height: Dp, modifier: Modifier = Modifier) = HeightSpacer(height, modifier)

@Composable
fun ColumnScope.weightSpacer(weight: Float, modifier: Modifier = Modifier) = ColumnWeightSpacer(weight, modifier)

@Composable
fun StatusBarSpacer(modifier: Modifier = Modifier) = StatusBarSpace(modifier)

/** A click that shows no ripple. */
fun Modifier.noRippleClickable(enabled: Boolean = true, onClick: () -> Unit): Modifier = composed {
    clickable(remember { MutableInteractionSource() }, null, enabled = enabled, onClick = onClick)
}

/** A click that lets one click through per 600 ms, so a double tap does not act twice. */
fun Modifier.safeClickable(enabled: Boolean = true, onClick: () -> Unit): Modifier =
    debouncedClickable(enabled = enabled, onClick = onClick)

fun Modifier.throttleClickable(enabled: Boolean = true, onClick: () -> Unit): Modifier =
    debouncedClickable(enabled = enabled, onClick = onClick)

@Composable
fun rememberRippleIndication(bounded: Boolean = true, radius: Dp = Dp.Unspecified): Indication =
    rememberRippleLocal(bounded = bounded, radius = radius)

/** text with each of highlights drawn in the accent colour. */
@Composable
fun rememberHighlightedText(text: String, highlights: List<String>): AnnotatedString =
    getAnnotatedString(text, subStringList = highlights)

@Composable
fun AppLottieAnimation(
    modifier: Modifier,
    composition: LottieComposition?,
    progress: () -> Float,
    contentScale: ContentScale = ContentScale.Fit,
) = LottieAnimation(modifier, composition, progress, contentScale)

/** The label of a button whose shape, colour and click the caller's modifier gives. */
@Composable
fun ButtonText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = AppColors.onButtonColor,
    style: TextStyle = AppTypography.button.copy(fontSize = 18.sp),
) = ButtonLabel(modifier, text, color, style)

@Composable
fun centeredText(modifier: Modifier, text: String, color: Color, style: TextStyle) =
    ButtonLabel(modifier, text, color, style)

/** A one-line label drawn in the modifier's box. */
@Composable
fun LabelText(modifier: Modifier, text: String, color: Color, style: TextStyle) =
    ButtonLabel(modifier, text, color, style)

/** The title of a settings row, in the primary text colour. */
@Composable
fun LabelText(text: String, fontSize: TextUnit, modifier: Modifier = Modifier) {
    Text(text = text, modifier = modifier, style = AppTypography.body.copy(color = AppColors.textPrimary, fontSize = fontSize))
}

/**
 * The top bar of a screen: a back arrow (navigationIcon), an optional title and an optional action
 * icon at the end. The back arrow calls onNavigationClick, or onBack when that is not given.
 */
@Composable
fun TopBar(
    modifier: Modifier = Modifier,
    @StringRes titleRes: Int? = null,
    @DrawableRes navigationIcon: Int = R.drawable.ic_back,
    @DrawableRes actionIcon: Int? = null,
    onNavigationClick: (() -> Unit)? = null,
    onActionClick: () -> Unit = {},
    onBack: () -> Unit = {},
) {
    Box(modifier.fillMaxWidth().height(56.dp)) {
        AppIconSupportRtl(
            painterResource(navigationIcon),
            Modifier.align(Alignment.CenterStart).padding(start = 16.dp).size(24.dp)
                .circleRippleClickable { (onNavigationClick ?: onBack)() },
            AppColors.textPrimary
        )
        if (titleRes != null) {
            Text(
                text = stringResource(titleRes),
                modifier = Modifier.align(Alignment.Center).padding(horizontal = 56.dp),
                maxLines = 1,
                style = AppTypography.title.copy(color = AppColors.textPrimary, fontSize = 20.sp)
            )
        }
        if (actionIcon != null) {
            AppIcon(
                painterResource(actionIcon),
                Modifier.align(Alignment.CenterEnd).padding(end = 16.dp).size(24.dp).circleRippleClickable { onActionClick() }
            )
        }
    }
}

/** Keeps the content clear of the navigation bar at the bottom. */
fun Modifier.bottomSafePadding(): Modifier = navigationBarsPadding()

@Composable
fun TintedIcon(painter: Painter, modifier: Modifier = Modifier, tint: Color = Color.Unspecified) = AppIcon(painter, modifier, tint)
