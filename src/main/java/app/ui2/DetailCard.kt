/*
 * Renders a full-screen detail card whose title, bottom action button and lower section fade in
 * through two Animatable alphas, driven by a LaunchedEffect keyed on isExpanded and isActive. When
 * the card is expanded but not active, ActionButtons.AnimatePulse animates the title alpha and, 50
 * ms later, pulseAnimationJob animates the lower-section alpha. When it is expanded and active,
 * both alphas snap to 1. The title alpha is shared by the title, the action button and a
 * click-catching overlay, so taps are blocked while that alpha is below 1.
 */
package app.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import strings.normalizeText
import app.theme.AppColors
import app.theme.AppTypography
import app.breath.HeightSpacer

/*
 * DetailCard lays out a full-screen card with a fading title, a description
 * section, an optional tab row, a blinking loader and an action button.
 */
@Composable
    fun DetailCard(
        isExpanded: Boolean,
        isActive: Boolean,
        goalListStart: Int = 500,
        selectedGoal: Int,
        titleRes: Int,
        goalTrend: Int,
        goalTrendTextRes: Int,
        title: String,
        desc: String,
        buttonTextRes : Int,
        onGoalSelected: (Int) -> Unit,
        onIconPositioned: (Float, Float) -> Unit,
        onBubblePositioned: (Float, Float, Float) -> Unit,
        onClick: ()->Unit
    ) {
        // Starting at 0 keeps the title and the button hidden until the effect changes the value.
        // remember keeps the same Animatable across recompositions, so animation progress is not
        // reset.
        val titleAlpha = remember {
            Animatable(
                initialValue = 0f
            )
        }
        val subTitleAlpha = remember {
            Animatable(
                initialValue = 0f
            )
        }

        // Restarts whenever either key changes, cancelling coroutines launched by the previous
        // run. When isExpanded is false nothing runs, so both alphas keep whatever value they last
        // had.
        LaunchedEffect(
            isExpanded,
            isActive
        ) {
            if (isExpanded) {
                if (!isActive) {
                    // launch returns at once, so the delay below starts alongside the title
                    // animation instead of waiting for it to finish.
                    launch {
                        ActionButtons.AnimatePulse.run(titleAlpha)
                    }

                    // Staggers the lower-section animation 50 ms behind the title.
                    delay(50L)

                    launch {
                        pulseAnimationJob(subTitleAlpha)
                    }
                } else {
                    // In the active case no animation plays, and snapTo sets full opacity
                    // immediately.
                    titleAlpha.snapTo(
                        1f
                    )

                    subTitleAlpha.snapTo(
                        1f
                    )
                }
            }
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                HeightSpacer(32.dp)

                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = 20.dp
                        )
                        .graphicsLayer {
                            // Reading the value inside the graphicsLayer block updates the layer's
                            // alpha as the animation runs without recomposing the Text.
                            alpha = titleAlpha.value
                        },
                    text = stringResource(id = titleRes),
                    textAlign = TextAlign.Center,
                    style = AppTypography.titleStyle.copy(
                        color = AppColors.titleText,
                        fontSize = 26.sp
                    )
                )

                // Hidden with alpha 0 rather than left out, so the bubble keeps its layout space
                // while inactive. Each position value is unwrapped with .value before it is
                // forwarded to the caller's callbacks.
                ActionButtons.MessageBubble(
                    modifier = Modifier
                        .alpha(if (isActive) 1f else 0f),
                    isPlaying = isActive,
                    text = normalizeText(desc),
                    highlight = title,
                    onIconPositioned = { x, y -> onIconPositioned(x.value, y.value) },
                    onBubblePositioned = { x, y, width -> onBubblePositioned(x.value, y.value, width.value) }
                )

                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(
                            horizontal = 20.dp,
                            vertical = 10.dp
                        )
                        .graphicsLayer {
                            alpha = subTitleAlpha.value
                        },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    HeightSpacer(64.dp)

                    // The selection list is composed only while expanded, so collapsing removes it
                    // from the layout entirely.
                    if(isExpanded) {
                        SelectionList(
                            selected = selectedGoal,
                            start = goalListStart,
                            onSelect = onGoalSelected
                        )
                    }

                    HeightSpacer(30.dp)

                    // As the only weighted child in this Column, the loader takes all vertical
                    // space left after the spacers and the list. The 294 matters only relative to
                    // other weights. Blinking follows isExpanded and looping follows isActive.
                    BlinkingLoader(
                        modifier = Modifier
                            .weight(294f),
                        blinking = isExpanded,
                        looping = isActive,
                        trend = goalTrend,
                        labelRes = goalTrendTextRes
                    )
                }
            }

            // Declared after the content column, so it is drawn over it, pinned to the bottom of
            // the Box.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
            ) {
                HeightSpacer(20.dp)

                ActionButton(
                    modifier = Modifier
                        .graphicsLayer {
                            // Shares the title's alpha, so the button fades in together with the
                            // title.
                            alpha = titleAlpha.value
                        },
                    onClick = {
                        onClick()
                    },
                    textResId = buttonTextRes
                )

                HeightSpacer(24.dp)
            }

            // Swallows clicks while the title is still fading in.
            if (titleAlpha.value < 1f) {
                // As the last child of the Box it sits above everything, and its no-op clickable
                // consumes taps. Reading titleAlpha.value during composition makes this condition
                // re-evaluate as the alpha changes, and the overlay disappears once the alpha
                // reaches 1.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable(
                            onClick = {
                                Unit
                            }
                        )
                )
            }
        }
    }
