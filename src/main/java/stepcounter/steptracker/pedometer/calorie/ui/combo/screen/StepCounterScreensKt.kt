/*
 * Builds the combo streak celebration screen: a full-screen black layer with a one-shot Lottie
 * celebration shows first, then at a fixed moment the black fades, the day-count ring shrinks and
 * rises into place, and the title and buttons fade in. Each composable starts its own
 * LaunchedEffect timer from first composition: 2830 ms for the reveal and 3330 ms for the title
 * and buttons. The delays are hard-coded separately, so changing one means checking the rest.
 * ComboPowerData is passed down from ScreenContent to each child, and button taps return through
 * onAction as StreakAction values.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import app.breath.ButtonText
import app.breath.HeightSpacer
import app.breath.LottieImage
import app.breath.TopBar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.state2.ComboPowerData
import app.state2.StreakAction
import app.breath.noRippleClickable
import stepcounter.steptracker.pedometer.calorie.R
import app.theme.AppColors
import app.theme.AppTypography

@Composable
fun ScreenContent(
    data: ComboPowerData,
    onAction: (StreakAction) -> Unit
) {
    // Animates 0 to 1 over 500 ms starting at 2830 ms, so it reaches exactly 1 at about 3330 ms,
    // when the buttons begin to fade in. In this function it is read only to switch the layout
    // below, not to scale anything.
    val scale = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        delay(2830)
        scale.animateTo(1f, animationSpec = tween(500))
    }
    ConstraintLayout(modifier = Modifier.fillMaxSize().background(Color.Transparent)) {
        // Children draw in declaration order, so the overlay covers the background and top bar but
        // lies under the status card, the fade and the buttons.
        val (background, topBar, statusCard, bottomFade, actions, overlay) = createRefs()

        Image(
            painter = painterResource(R.drawable.combo_background),
            contentDescription = "",
            modifier = Modifier.constrainAs(background) {
                centerTo(parent)
                width = Dimension.fillToConstraints
                // With both dimensions filled and centered on the parent, the image stretches over
                // the whole screen, and FillBounds ignores its aspect ratio.
                height = Dimension.fillToConstraints
            },
            contentScale = ContentScale.FillBounds
        )

        TopBar(
            Modifier.constrainAs(topBar) {
                top.linkTo(parent.top)
            }
        )

        CelebrationOverlay(
            Modifier.constrainAs(overlay) {
                centerTo(parent)
            }
        )

        StatusCard(
            Modifier.constrainAs(statusCard) {
                top.linkTo(topBar.bottom)
                // The card reaches down to the buttons only once they are shown
                bottom.linkTo(if (scale.value == 1f) actions.top else parent.bottom)
                height = Dimension.fillToConstraints
            },
            data,
            onAction
        )

        // Fade behind the buttons, hidden until the intro animation has finished
        Box(
            modifier = Modifier
                .alpha(if (scale.value == 1f) 1f else 0f)
                .constrainAs(bottomFade) {
                    // Pins the fade to the action column's measured bounds, including its 40 dp
                    // bottom padding. The white gradient therefore hides card content scrolled
                    // behind the buttons.
                    linkTo(
                        start = parent.start,
                        top = actions.top,
                        end = parent.end,
                        bottom = actions.bottom
                    )
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .background(
                    Brush.verticalGradient(
                        0f to AppColors.white.copy(alpha = 0f),
                        1f to AppColors.white
                    )
                )
        )

        ActionCard(
            Modifier.constrainAs(actions) {
                bottom.linkTo(parent.bottom)
            },
            data,
            onAction
        )
    }
}

@Composable
private fun ActionCard(
    modifier: Modifier,
    data: ComboPowerData,
    onAction: (StreakAction) -> Unit
) {
    // Alpha in graphicsLayer only changes drawing, so the buttons take their full space from the
    // start even while invisible.
    val buttonsAlpha = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        delay(3330)
        // Uses the default spring spec, so the fade has no fixed duration.
        launch {
            buttonsAlpha.animateTo(1f)
        }
    }
    Column(
        modifier = modifier
            .padding(bottom = 40.dp)
            .graphicsLayer {
                alpha = buttonsAlpha.value
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The clip comes before clickable and background, so both the ripple and the fill follow
        // the 16 dp rounded shape.
        ButtonText(
            text = stringResource(R.string.combo_continue),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp)
                .height(56.dp)
                .clip(RoundedCornerShape(16.dp))
                .clickable {
                    // The filled primary button reports StreakAction.Cancel.
                    onAction(StreakAction.Cancel)
                }
                .background(AppColors.primary),
            style = AppTypography.button.copy(fontSize = 18.sp),
            color = AppColors.white
        )

        Box(
            modifier = Modifier
                .height(56.dp)
                .noRippleClickable {
                    // The plain text link under it reports StreakAction.Reset, with no ripple.
                    onAction(StreakAction.Reset)
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.combo_later),
                modifier = Modifier,
                style = AppTypography.button.copy(color = AppColors.primary, fontSize = 18.sp)
            )
        }
    }
}

@Composable
private fun CelebrationOverlay(modifier: Modifier) {
    // Starts at 1, so the screen is solid black behind the celebration until 2830 ms, then fades
    // with the default spring to reveal the content.
    val overlayAlpha = remember { Animatable(1f) }
    LaunchedEffect(Unit) {
        delay(2830)
        launch {
            overlayAlpha.animateTo(0f)
        }
    }
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(AppColors.black.copy(alpha = overlayAlpha.value))
    ) {
        // The composition is null until the raw resource loads. The effect below is keyed on it,
        // so it runs again when the composition arrives and plays it once, leaving the final frame
        // in place.
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.combo_celebration))
        val animatable = rememberLottieAnimatable()
        LaunchedEffect(composition) {
            if (composition != null) {
                animatable.animate(composition, iterations = 1)
            }
        }
        LottieImage(
            Modifier.fillMaxSize(),
            animatable.composition,
            { animatable.progress },
            ContentScale.FillBounds
        )
    }
}

@Composable
private fun ProgressSection(
    modifier: Modifier = Modifier,
    data: ComboPowerData
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopCenter
    ) {
        // Both children sit in a top-centered box. The ring is aligned to the bottom so that its
        // animated paddings move it relative to the level animation.
        LevelAnimation(data)
        AnimatedProgressRing(Modifier.align(Alignment.BottomCenter), data)
    }
}

@Composable
private fun LevelAnimation(data: ComboPowerData) {
    val levelAlpha = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        launch {
            levelAlpha.animateTo(1f)
        }
    }
    Box(modifier = Modifier.alpha(levelAlpha.value).size(230.dp, 230.dp))

    // SECOND and THIRD get their own animations. Every other option value falls back to the
    // first-level animation.
    val animationRes = when (data.streakChallengeState.streakOption) {
        ProgressLevel.SECOND -> R.raw.combo_level_second
        ProgressLevel.THIRD -> R.raw.combo_level_third
        else -> R.raw.combo_level_first
    }
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(animationRes))
    val animatable = rememberLottieAnimatable()
    LaunchedEffect(composition) {
        if (composition != null) {
            animatable.animate(composition, iterations = 1)
        }
    }
    LottieImage(
        Modifier.fillMaxSize(),
        animatable.composition,
        { animatable.progress }
    )
}

@Composable
private fun AnimatedProgressRing(
    modifier: Modifier,
    data: ComboPowerData
) {
    // Starts at 100 and is turned into sp below. At 2830 ms it shrinks to 48 sp.
    val textSize = remember { Animatable(100f) }
    // The starting top offset differs per level. For example, THIRD starts the ring 220 dp down,
    // then slides it to 0 while its bottom padding stays at 0. SECOND starts at 190 dp and ends
    // with 20 dp bottom padding.
    val targetPaddingSize = when (data.streakChallengeState.streakOption) {
        ProgressLevel.SECOND -> 190f
        ProgressLevel.THIRD -> 220f
        else -> 200f
    }
    val targetBottomPadding = when (data.streakChallengeState.streakOption) {
        ProgressLevel.SECOND -> 20f
        ProgressLevel.THIRD -> 0f
        else -> 10f
    }
    val topPadding = remember { Animatable(targetPaddingSize) }
    val bottomPadding = remember { Animatable(0f) }
    // Flips to true once at 2830 ms. Both colors then tween over 500 ms: the ring goes from white
    // to primary, and the text goes from gray to white.
    var isPulsing by remember { mutableStateOf(false) }
    val ringColor by animateColorAsState(
        targetValue = if (isPulsing) AppColors.primary else AppColors.white,
        animationSpec = tween(500)
    )
    val textColor by animateColorAsState(
        targetValue = if (isPulsing) AppColors.white else AppColors.gray,
        animationSpec = tween(500)
    )
    LaunchedEffect(Unit) {
        delay(2830)
        isPulsing = true
        // The three animations run in parallel child coroutines, so the text shrinks while the
        // ring moves.
        launch {
            textSize.animateTo(48f)
        }
        launch {
            topPadding.animateTo(0f)
        }
        launch {
            bottomPadding.animateTo(targetBottomPadding)
        }
    }
    // The same animated color is used for both fill and border, and the count shown is data.days.
    ComboCounter(
        modifier = modifier.padding(
            top = topPadding.value.dp,
            bottom = bottomPadding.value.dp
        ),
        size = 110.dp,
        count = data.days,
        color = ringColor,
        borderColor = ringColor,
        textColor = textColor,
        fontSize = textSize.value.sp,
        durationMillis = 1500
    )
}

@Composable
private fun TitleLabel() {
    // One value drives alpha and both scale axes, so the title grows from nothing while it fades
    // in, starting at 3330 ms.
    val titleScale = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        delay(3330)
        launch {
            titleScale.animateTo(1f)
        }
    }
    Box {
        Text(
            text = stringResource(R.string.combo_title),
            modifier = Modifier.graphicsLayer {
                alpha = titleScale.value
                scaleX = titleScale.value
                scaleY = titleScale.value
            },
            textAlign = TextAlign.Center,
            style = AppTypography.title.copy(color = AppColors.primary, fontSize = 26.sp)
        )
    }
}

@Composable
private fun StatusCard(
    modifier: Modifier,
    data: ComboPowerData,
    onAction: (StreakAction) -> Unit
) {
    // When days is zero or negative nothing is drawn here, but the overlay, fade and buttons still
    // appear.
    if (data.days > 0) {
        // The card height comes from its constraints, whose bottom moves to the buttons' top once
        // the intro finishes. verticalScroll lets the content scroll when it does not fit in that
        // space.
        Column(
            modifier = modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ProgressSection(modifier = Modifier, data = data)
            TitleLabel()
            HeightSpacer(62.dp)
            // Sits 62 dp below the title and is followed by 25 dp of space at the end of the
            // scrollable content.
            drawSummaryCard(data, onAction)
            HeightSpacer(25.dp)
        }
    }
}
