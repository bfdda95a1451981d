package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.common.HighlightedText
import app.common.bubbleShadow
import app.common.isLayoutRtl
import app.highlight.highlightPairs
import app.theme.AppColors
import app.theme.AppTypography
import app.util.screenWidthPx

object ActionButtons {

    private fun setFlag(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    private fun applyEnterAnimation(
        offset: Animatable<Float, AnimationVector1D>,
        fade: Animatable<Float, AnimationVector1D>,
        scope: GraphicsLayerScope,
    ) {
        with(scope) {
            translationY = offset.value.dp.toPx()
            alpha = fade.value
        }
    }

    @Composable
    fun MessageBubble(
        modifier: Modifier,
        isPlaying: Boolean,
        text: String,
        highlight: String = "",
        onIconPositioned: ((Dp, Dp) -> Unit)? = null,
        onBubblePositioned: ((Dp, Dp, Dp) -> Unit)? = null,
    ) {
        val density = LocalDensity.current
        val isRtl = isLayoutRtl()
        val screenWidth = screenWidthPx(LocalContext.current)
        Row(
            modifier = modifier
                .padding(top = 10.dp)
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
        ) {
            Box(
                modifier = Modifier.then(
                    if (onIconPositioned != null) {
                        Modifier.onGloballyPositioned {
                            reportMirroredPosition(density, onIconPositioned, isRtl, screenWidth, it)
                        }
                    } else {
                        Modifier
                    },
                ),
            ) {
                PlayLottieAnimation(isPlaying)
            }
            Box(
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 20.dp)
                    .then(
                        if (onBubblePositioned != null) {
                            Modifier.onGloballyPositioned {
                                reportMirroredBounds(density, onBubblePositioned, isRtl, screenWidth, it)
                            }
                        } else {
                            Modifier
                        },
                    )
                    .bubbleShadow(4.dp, 16.dp, 16.dp, 16.dp)
                    .clip(RoundedCornerShape(4.dp, 16.dp, 16.dp, 16.dp))
                    .background(AppColors.bubbleBackground)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
            ) {
                if (highlight.isNotEmpty()) {
                    HighlightedText(
                        text,
                        highlight,
                        *highlightPairs().toTypedArray(),
                        textStyle = AppTypography.bodyStyle.copy(
                            color = AppColors.bubbleText,
                            fontSize = 14.sp,
                        ),
                        highlightStyle = SpanStyle(
                            color = AppColors.bubbleText.copy(alpha = 0.8f),
                            fontSize = 14.sp,
                        ),
                    )
                } else {
                    Text(
                        text = text,
                        modifier = Modifier,
                        style = AppTypography.bodyStyle.copy(
                            color = AppColors.bubbleText.copy(alpha = 0.8f),
                            fontSize = 14.sp,
                        ),
                    )
                }
            }
        }
    }

    private fun reportPosition(density: Density, onPosition: (Dp, Dp) -> Unit, coordinates: LayoutCoordinates) {
        val position = coordinates.positionInRoot()
        with(density) {
            onPosition(position.x.toDp(), position.y.toDp())
        }
    }

    // For right-to-left layouts the x position is mirrored against the screen width.
    private fun reportMirroredPosition(
        density: Density,
        onPosition: (Dp, Dp) -> Unit,
        isRtl: Boolean,
        screenWidth: Int,
        coordinates: LayoutCoordinates,
    ) {
        val position = coordinates.positionInWindow()
        with(density) {
            val x = (if (isRtl) screenWidth - position.x - coordinates.size.width else position.x).toDp()
            val y = position.y.toDp()
            onPosition(x, y)
        }
    }

    private fun reportBounds(density: Density, onBounds: (Dp, Dp, Dp) -> Unit, coordinates: LayoutCoordinates) {
        val position = coordinates.positionInRoot()
        with(density) {
            val x = position.x.toDp()
            val y = position.y.toDp()
            val width = coordinates.size.width.toDp()
            onBounds(x, y, width)
        }
    }

    // For right-to-left layouts the x position is mirrored against the screen width.
    private fun reportMirroredBounds(
        density: Density,
        onBounds: (Dp, Dp, Dp) -> Unit,
        isRtl: Boolean,
        screenWidth: Int,
        coordinates: LayoutCoordinates,
    ) {
        val position = coordinates.positionInWindow()
        with(density) {
            val x = (if (isRtl) screenWidth - position.x - coordinates.size.width else position.x).toDp()
            val y = position.y.toDp()
            val width = coordinates.size.width.toDp()
            onBounds(x, y, width)
        }
    }
}
