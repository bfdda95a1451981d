package app.breath

import android.content.Context
import android.os.SystemClock
import android.view.View
import androidx.compose.foundation.Indication
import androidx.compose.foundation.LocalIndication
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieDynamicProperties

import app.events.AlertHelper
import app.theme.AppColors
import app.theme.AppFontFamilies
import app.theme.AppFonts
import app.ui.autosize.AutoSizeAnnotatedText
import ui.autosize.AutoSizeConfig
import ui.autosize.AutoSizeText

@Composable
fun HeightSpacer(height: Dp, modifier: Modifier = Modifier) {
    Spacer(modifier = modifier.height(height))
}

@Composable
fun IconText(
    modifier: Modifier = Modifier,
    text: String,
    painter: Painter,
    color: Color = Color.Unspecified,
    fontSize: TextUnit,
    style: TextStyle,
    addSpace: Boolean = true
) {
    // The same resource string is both the key in inlineContent and the id passed to
    // appendInlineContent. The two must match or the icon is not drawn.
    val code = stringResource(R.string.icon_placeholder)
    val inlineContent = mapOf(
        code to InlineTextContent(Placeholder(fontSize, fontSize, PlaceholderVerticalAlign.Center)) {
            PainterIcon(painter, tint = color)
        }
    )
    Text(
        text = buildAnnotatedString {
            appendInlineContent(code) // 占位，渲染时替换为图标
            if(addSpace) {
                append(" ")
            }
            append(text)
        },
        modifier = modifier,
        inlineContent = inlineContent,
        style = style,
    )
}

@Composable
fun IconTextNew(
    modifier: Modifier = Modifier,
    iconModifier: Modifier = Modifier,
    text: String,
    painter: Painter,
    color: Color = Color.Unspecified,
    fontSize: TextUnit,
    style: TextStyle,
    addSpace: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    autoSize: AutoSizeConfig? = null,
    textAlign: TextAlign? = null,
    textDecoration: TextDecoration? = null,
) {
    val code = stringResource(R.string.icon_placeholder)
    val inlineContent = mapOf(
        code to InlineTextContent(Placeholder(fontSize, fontSize, PlaceholderVerticalAlign.Center)) {
            PainterIcon(painter, iconModifier, color)
        }
    )
    if (autoSize != null) {
        val annotated = buildAnnotatedString {
            appendInlineContent(code) // 占位，渲染时替换为图标
            if(addSpace) {
                append(" ")
            }
            // The decoration applies only to the text, never to the icon placeholder or the space
            // before it.
            withStyle(SpanStyle(textDecoration = textDecoration)) {
                append(text)
            }
        }
        AutoSizeAnnotatedText(
            text = annotated,
            modifier = modifier,
            textAlign = textAlign,
            softWrap = maxLines != 1,
            maxLines = maxLines,
            inlineContent = inlineContent,
            style = style,
            autoSize = autoSize,
        )
    } else {
        val annotated = buildAnnotatedString {
            appendInlineContent(code) // 占位，渲染时替换为图标
            if(addSpace) {
                append(" ")
            }
            withStyle(SpanStyle(textDecoration = textDecoration)) {
                append(text)
            }
        }
        Text(
            text = annotated,
            modifier = modifier,
            textAlign = textAlign,
            maxLines = maxLines,
            inlineContent = inlineContent,
            style = style,
        )
    }
}

@Composable
fun  LottieAnimation(
    modifier: Modifier,
    composition: LottieComposition?,
    progress: () -> Float,
    contentScale: ContentScale = ContentScale.Fit,
    dynamicProperties: LottieDynamicProperties? = null,
){
    val ctx = LocalContext.current
    // The progress lambda is called during composition, so this function recomposes on every
    // progress change it reads.
    val rate = progress.invoke()
    LottieAnimation(
        composition = composition,
        progress = rate,
        modifier = modifier,
        dynamicProperties = dynamicProperties,
        contentScale = contentScale,
    )
}

@Composable
fun StatusBarPadding(modifier: Modifier = Modifier) {
    // A plain View with fitsSystemWindows takes the system window insets as its padding; it is
    // held to the status bar's height, as a plain View fills all the height it is offered.
    AndroidView(factory = { context ->
        View(context).apply { fitsSystemWindows = true }
    } , modifier = modifier.windowInsetsTopHeight(WindowInsets.statusBars))
}


@Composable
fun TextIconAnnotated(
    modifier: Modifier = Modifier,
    iconModifier: Modifier = Modifier,
    text: AnnotatedString,
    maxLines: Int = Int.MAX_VALUE,
    painter: Painter,
    fontSize: TextUnit,
    style: TextStyle,
    color: Color = Color.Unspecified,
    autoSize: AutoSizeConfig? = null,
    ) {
    val code = stringResource(R.string.icon_placeholder)
    val inlineContent = mapOf(
        code to InlineTextContent(Placeholder(fontSize, fontSize, PlaceholderVerticalAlign.Center)) {
            PainterIcon(painter, iconModifier, color)
        }
    )
    if (autoSize != null) {
        AutoSizeAnnotatedText(
            text = buildAnnotatedString {
                // Here the icon follows the text, after a separating space, which is the reverse
                // of IconText.
                append(text)
                append(" ")
                appendInlineContent(code) // 占位，渲染时替换为图标
            },
            modifier = modifier,
            maxLines = maxLines,
            inlineContent = inlineContent,
            style = style,
            autoSize = autoSize,
        )
    } else {
        Text(
            text = buildAnnotatedString {
                append(text)
                append(" ")
                appendInlineContent(code) // 占位，渲染时替换为图标
            },
            modifier = modifier,
            maxLines = maxLines,
            inlineContent = inlineContent,
            style = style,
        )
    }


}

@Composable
fun TextIcon(
    modifier: Modifier = Modifier,
    iconModifier: Modifier = Modifier,
    text: String,
    maxLines: Int = Int.MAX_VALUE,
    painter: Painter,
    iconWidth: TextUnit,
    iconHeight: TextUnit = iconWidth,
    style: TextStyle,
    color: Color = Color.Unspecified,
    autoSize: AutoSizeConfig? = null,
    textAlign: TextAlign? = null,
) {
    val code = stringResource(R.string.icon_placeholder)
    val inlineContent = mapOf(
        code to InlineTextContent(Placeholder(iconWidth, iconHeight, PlaceholderVerticalAlign.Center)) {
            PainterIcon(painter, iconModifier, color)
        }
    )
    if (autoSize != null) {
        AutoSizeAnnotatedText(
            text = buildAnnotatedString {
                append("$text ")
                appendInlineContent(code) // 占位，渲染时替换为图标
            },
            modifier = modifier,
            textAlign = textAlign,
            maxLines = maxLines,
            inlineContent = inlineContent,
            style = style,
            autoSize = autoSize,
        )
    } else {
        Text(
            text = buildAnnotatedString {
                append("$text ")
                appendInlineContent(code) // 占位，渲染时替换为图标
            },
            modifier = modifier,
            textAlign = textAlign,
            maxLines = maxLines,
            inlineContent = inlineContent,
            style = style,
        )
    }


}

@Composable
fun ThemeText(
    modifier: Modifier,
    text: String,
    style: TextStyle,
    textAlign: TextAlign? = null,
) {
    Text(text = text, modifier = modifier, color = AppColors.getThemeColor(), textAlign = textAlign, style = style)
}

@Composable
fun ColumnScope.ColumnWeightSpacer(weight: Float, modifier: Modifier = Modifier) {
    Spacer(modifier.weight(weight))
}


@Composable
fun RowScope.RowWeightSpacer(weight: Float, modifier: Modifier = Modifier) {
    Spacer(modifier.weight(weight))
}


@Composable
fun WidthSpacer(width: Dp, modifier: Modifier = Modifier) {
    Spacer(modifier.width(width))
}

/**
 * 防抖：600ms 内只响应一次点击
 */
private var lastClickTime = 0L

/**
 * Every debounced clickable in the app shares the single lastClickTime, so a click on one control
 * also blocks clicks on any other control for the next 600 ms.
 */
private fun debounce(action: () -> Unit) {
    val now = SystemClock.elapsedRealtime()
    // A click passes if at least 600 ms have gone by since the stored time, or if the stored time
    // is ahead of now. For example, with last = 10_000 a click at 10_500 is dropped and one at
    // 10_600 runs.
    if (now < lastClickTime || now - lastClickTime >= 600L) {
        action.invoke()
        // The time is read again after the action has run, so the 600 ms window is counted from
        // when the action finishes, not from when the tap arrived.
        lastClickTime = SystemClock.elapsedRealtime()
    }
}

fun Modifier.circleRippleClickable(enabled: Boolean = true, onClick: () -> Unit): Modifier =
    composed {
        // The ripple is unbounded, so it draws past the element's bounds. This click is not
        // debounced.
        val interactionSource = remember { MutableInteractionSource() }
        clickable(
            interactionSource = interactionSource,
            indication = rememberRippleLocal(
                bounded = false,
            ),
            enabled = enabled,
            onClick = { onClick() }
        )
    }

/**
 * Extension for debounced clickable modifiers, using the given or the local indication
 */
fun Modifier.debouncedClickable(
    interactionSource: MutableInteractionSource? = null,
    indication: Indication? = null,
    enabled: Boolean = true,
    onClick: () -> Unit
): Modifier {
    // composed lets this modifier call remember and read LocalIndication, so each element gets its
    // own interaction source when none is passed in.
    return composed {
        clickable(
            interactionSource = interactionSource ?: remember { MutableInteractionSource() },
            indication = indication ?: LocalIndication.current,
            enabled = enabled,
            onClick = { debounce { onClick() } }
        )
    }
}

/**
 * Extension for debounced clickable modifiers without ripple effect
 */
fun Modifier.debouncedClickableNoRipple(
    interactionSource: MutableInteractionSource? = null,
    enabled: Boolean = true,
    onClick: () -> Unit
): Modifier {
    // Same as debouncedClickable but with no indication at all, so a press shows no ripple.
    return composed {
        clickable(
            interactionSource = interactionSource ?: remember { MutableInteractionSource() },
            indication = null,
            enabled = enabled,
            onClick = { debounce { onClick() } }
        )
    }
}


/**
 * Runs block inside a saveLayer of the underlying canvas
 */
fun DrawScope.drawInSaveLayer(block: DrawScope.() -> Unit) {
    with(drawContext.canvas.nativeCanvas) {
        // Null bounds make the layer cover the whole canvas. restoreToCount also undoes any saves
        // the block leaves open.
        val checkPoint = saveLayer(null, null)
        block()
        restoreToCount(checkPoint)
    }
}

/**
 * Check if the current layout direction is RTL
 */
@Composable
fun isRtlLayoutDirection(): Boolean {
    return LocalLayoutDirection.current == LayoutDirection.Rtl
}

/**
 * Apply RTL mark to text for bidirectional text support if needed
 */
fun String.withRtlMark(context: Context): String {
    // In RTL, U+200E (LEFT-TO-RIGHT MARK) is put in front so that text starting with neutral or
    // LTR characters keeps left-to-right order.
    return if (AlertHelper.isRtl(context)) {
        "\u200E$this"
    } else {
        this
    }
}

/** A price (currency and amount) for display in a sentence: with the RTL mark of [withRtlMark]. */
fun formatPriceText(text: String, context: Context): String = text.withRtlMark(context)

/**
 * Ripple indication with the app's default ripple color
 */
@Composable
fun rememberRippleLocal(
    bounded: Boolean = true,
    radius: Dp = Dp.Unspecified,
    color: Color = AppColors.rippleColor
): Indication = ripple(bounded = bounded, radius = radius, color = color)

/**
 * Scale modifier that handles RTL layout direction
 */
@Composable
fun Modifier.supportRtlScale(): Modifier {
    // A horizontal scale of -1 mirrors the content in RTL layouts. The vertical scale is
    // unchanged.
    return this.scale(
        if (isRtlLayoutDirection()) -1f else 1f,
        1f
    )
}

@Composable
fun CommonButton(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = AppColors.buttonColor,
    textColor: Color = if (color == AppColors.buttonColor) AppColors.onButtonColor else AppColors.textColor,
    style: TextStyle = AppFonts.defaultTextStyle.copy(fontSize = 22.sp),
    enabled: Boolean = true,
    startColor: Color? = null,
    endColor: Color? = null,
    onClick: (() -> Unit)? = null,
) {
    // Disabled buttons are faded to half alpha only when there is no startColor/endColor pair.
    // With both colors given, the disabled look comes from those colors at full alpha.
    val alphaValue = if (!enabled && !(startColor != null && endColor != null)) 0.5f else 1f

    // 禁用且给了两种颜色时使用它们
    val containerColor = if (startColor != null && endColor != null && !enabled) startColor else color
    val contentColor = if (startColor != null && endColor != null && !enabled) endColor else textColor

    // 按钮内容
    Box(
        modifier = modifier
            .alpha(alphaValue)
            .fillMaxWidth()
            .height(54.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(containerColor)
            .clickable(enabled = enabled) {
                onClick?.invoke()
            },
        contentAlignment = Alignment.Center
    ) {
        AutoSizeText(
            text = text,
            modifier = Modifier.padding(horizontal = 16.dp),
            color = contentColor,
            softWrap = false,
            maxLines = 1,
            style = style
        )
    }

}


@Composable
fun CustomButton(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = AppColors.textColor,
    style: TextStyle = AppFonts.defaultTextStyle.copy(fontSize = 18.sp),
    padding: Dp = 16.dp // 文字左右内边距
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        AutoSizeText(
            text = text,
            modifier = Modifier.padding(horizontal = padding),
            color = color,
            softWrap = false,
            maxLines = 1,
            style = style
        )
    }
}





@Composable
fun GradientSubstringText(
    text: String,
    gradientPart: String,  // 高亮显示的子字符串
    vararg colorStops: Pair<Float, Color>,
    textStyle: TextStyle,
    textDecoration: TextDecoration? = null,
    spanStyle: SpanStyle? = null,
    gradientSpanStyle: SpanStyle = SpanStyle(
        fontWeight = FontWeight.Bold,
        fontFamily = AppFonts.accentTextStyle.fontFamily
    )
) {

    // State to hold the gradient brush
    var gradientBrush by remember { mutableStateOf<Brush?>(null) }

    // Without a font family, pick one from the font weight
    val resolvedGradientStyle = remember(gradientSpanStyle) {
        val fontWeight = gradientSpanStyle.fontWeight
        // The default gradientSpanStyle already has a font family. This lookup only matters for a
        // caller's style that sets a weight but no family.
        if (gradientSpanStyle.fontFamily == null && fontWeight != null) {
            val family = AppFontFamilies.forWeight(fontWeight)
            if (family != null) gradientSpanStyle.copy(fontFamily = family) else gradientSpanStyle
        } else {
            gradientSpanStyle
        }
    }

    // Create annotated string with gradient style
    val annotatedString = remember(gradientBrush, text, gradientPart, spanStyle, resolvedGradientStyle) {
        // This string is built twice. The first time gradientBrush is null and the highlight has
        // no brush. onTextLayout then sets the brush, which changes the remember key, and the
        // string is rebuilt with the gradient.
        buildAnnotatedString {
            if (spanStyle != null) {
                // indexOf finds only the first occurrence, so only that one is highlighted. If
                // gradientPart is not found, all of the text takes spanStyle.
                val startIndex = text.indexOf(gradientPart)
                val endIndex = if (startIndex >= 0) startIndex + gradientPart.length else -1
                if (startIndex >= 0) {
                    if (startIndex > 0) {
                        withStyle(spanStyle) {
                            append(text.substring(0, startIndex))
                        }
                    }
                    // Until the layout has produced a brush, the highlighted part is appended with
                    // no style. When spanStyle is set, that part does not inherit spanStyle
                    // either.
                    if (gradientBrush != null) {
                        withStyle(resolvedGradientStyle.copy(brush = gradientBrush, textDecoration = textDecoration)) {
                            append(text.substring(startIndex, endIndex))
                        }
                    } else {
                        append(text.substring(startIndex, endIndex))
                    }
                    if (endIndex < text.length) {
                        withStyle(spanStyle) {
                            append(text.substring(endIndex))
                        }
                    }
                } else {
                    withStyle(spanStyle) {
                        append(text)
                    }
                }
            } else {
                // Add the full text
                append(text)
                val startIndex = text.indexOf(gradientPart)
                val endIndex = if (startIndex >= 0) startIndex + gradientPart.length else -1
                // When spanStyle is null, the full text goes in unstyled and the gradient style is
                // added on top of the matching range.
                if (startIndex >= 0 && gradientBrush != null) {
                    addStyle(
                        style = resolvedGradientStyle.copy(brush = gradientBrush, textDecoration = textDecoration),
                        start = startIndex,
                        end = endIndex
                    )
                }
            }
        }
    }

    // Calculate gradient once we have the text layout
    Text(
        text = annotatedString,
        style = textStyle,
        onTextLayout = { layoutResult ->
            val startIndex = text.indexOf(gradientPart)
            if (startIndex >= 0) {
                val endIndex = startIndex + gradientPart.length

                // Get bounding boxes for calculating proper gradient bounds
                val startBox = layoutResult.getBoundingBox(startIndex)
                // endIndex - 1 is the last character of the highlight, so the gradient runs from
                // its left edge to that character's right edge.
                val endBox = layoutResult.getBoundingBox(endIndex - 1)

                val left = startBox.left
                val right = endBox.right
                // Height and center come from the first character's box, so a highlight that wraps
                // is centered on its first line.
                val height = startBox.bottom - startBox.top
                val center = startBox.top + height / 2
                // The vertical spread is a fixed fraction of the horizontal span. For example,
                // left = 0 and right = 200 give halfSpan = 53.1, so the gradient runs from (0,
                // center - 53.1) to (200, center + 53.1).
                val halfSpan = (right - left) * 0.53097343f / 2

                // Diagonal gradient across the highlighted part, centered on its first line
                val newBrush = Brush.linearGradient(
                    *colorStops,
                    start = Offset(left, center - halfSpan),
                    end = Offset(right, center + halfSpan)
                )

                // Only update if the brush has changed
                if (gradientBrush != newBrush) {
                    // Writing the state only when the brush differs stops a layout, recompose and
                    // layout loop once the brush has settled.
                    gradientBrush = newBrush
                }
            }
        }
    )



}
