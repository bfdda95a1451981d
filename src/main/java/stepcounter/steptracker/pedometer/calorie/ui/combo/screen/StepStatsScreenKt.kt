/*
 * Builds a full-screen combo result screen in Compose from one ComboPowerData and one onAction
 * callback, which StepHistoryScreen passes down to its scrolling content and its bottom buttons.
 * Every user choice, and the end of the button fade-in, leaves the screen only as a StreakAction
 * through onAction; the only state held here is animation progress. The animations are staggered:
 * the title fades in from 200 to 400 ms, the Lottie animation starts 960 ms after its composition
 * loads, and the buttons fade in from 1600 to 2200 ms, after which StreakAction.Skip is sent.
 */
package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import app.R
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import app.state2.ComboPowerData
import app.state2.StreakAction
import app.breath.AppIcon
import components.CenteredText
import app.breath.LottieImage
import app.breath.StatusBarSpacer
import app.breath.VerticalSpacer
import kotlinx.coroutines.delay
import app.breath.noRippleClickable
import app.theme.AppColors
import app.theme.AppTypography

// Plays the combo animation once, shortly after the composition has loaded.
@Composable
private fun PreviewStepRingChart() {
    // The composition loads asynchronously and is null until then, so it is read as state and
    // drives the effect key below.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.combo_animation))
    val lottieAnimatable = rememberLottieAnimatable()
    // Keyed on the composition, so the effect runs again when it changes from null to loaded; the
    // null run returns at once and never calls animate.
    LaunchedEffect(composition) {
        if (composition == null) return@LaunchedEffect
        delay(960)
        lottieAnimatable.animate(composition, iterations = 1)
    }
    // Progress is passed as a lambda rather than a value, so it is read only when LottieImage
    // invokes it.
    LottieImage(
        Modifier
            .padding(bottom = 10.dp)
            .size(193.dp),
        lottieAnimatable.composition,
        { lottieAnimatable.progress }
    )
}

/**
 * Shows the scrolling middle part of the screen, but only when data.days is above zero; with zero
 * or negative days nothing is emitted and the area between the status bar and the buttons stays
 * empty.
 */
@Composable
private fun TitleSectionContent(modifier: Modifier, data: ComboPowerData, onAction: (StreakAction) -> Unit) {
    if (data.days > 0) {
        // verticalScroll comes before padding, so the 20 dp side padding is applied inside the
        // scrolled content. Scrolling works because the caller gives this Column a bounded height
        // through Dimension.fillToConstraints.
        Column(
            modifier = modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The streak day count goes into ChartSection's containerMaxWidth parameter, which is
            // forwarded as the number to drawDigitBars.
            ChartSection(Modifier, data.days)
            VerticalSpacer(24.dp)
            StepRingChart()
            VerticalSpacer(62.dp)
            drawSummaryCard(data, onAction)
            VerticalSpacer(25.dp)
        }
    }
}

/**
 * Shows the primary action button and the dismiss text at the bottom. Both stay invisible until
 * the delayed fade below finishes.
 */
@Composable
private fun SummaryCardContent(modifier: Modifier, data: ComboPowerData, onAction: (StreakAction) -> Unit) {
    // Alpha starts at 0 and is applied in graphicsLayer, so each animation frame updates only the
    // layer instead of recomposing the Column.
    val contentAlpha = remember { Animatable(0f) }
    // Fade the buttons in after a delay, then report that the intro animation has finished.
    LaunchedEffect(Unit) {
        delay(1600)
        contentAlpha.animateTo(1f, tween(600))
        onAction(StreakAction.Skip)
    }

    Column(
        modifier = modifier
            .padding(bottom = 40.dp)
            .graphicsLayer { alpha = contentAlpha.value },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val challenge = data.streakChallengeState
        // The label and the click branch below must use the same three conditions in the same
        // order. For example, isCanFixStreakState = true gives the reset label and
        // StreakAction.Retry, whatever the challenge state. isChallenging = true with
        // isChallengeSuccess = false gives continue and Continue. A succeeded or absent challenge
        // gives cancel and Cancel.
        val buttonText = if (data.isCanFixStreakState) {
            stringResource(R.string.combo_button_reset)
        } else if (challenge.isChallenging && !challenge.isChallengeSuccess) {
            stringResource(R.string.combo_button_continue)
        } else {
            stringResource(R.string.combo_button_cancel)
        }

        CenteredText(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp)
                .height(56.dp)
                .clip(RoundedCornerShape(16.dp))
                .clickable {
                    // The conditions are read when the click happens, from the data captured in
                    // the current composition.
                    when {
                        data.isCanFixStreakState -> onAction(StreakAction.Retry)
                        challenge.isChallenging && !challenge.isChallengeSuccess -> onAction(StreakAction.Continue)
                        else -> onAction(StreakAction.Cancel)
                    }
                }
                .background(AppColors.primary),
            buttonText,
            AppColors.surface,
            AppTypography.body.copy(fontSize = 18.sp)
        )

        // This sends the same StreakAction.Dismiss as the close icon at the top of the screen, so
        // the two are interchangeable exits.
        Box(
            modifier = Modifier
                .height(56.dp)
                .noRippleClickable { onAction(StreakAction.Dismiss) },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.combo_dismiss),
                modifier = Modifier,
                style = AppTypography.body.copy(color = AppColors.primary, fontSize = 18.sp)
            )
        }
    }
}

/**
 * Public entry point. It stacks all parts on a black background with ConstraintLayout. Children
 * are drawn in declaration order, so the close icon and the gradient appear on top of the
 * scrolling content.
 */
@Composable
fun StepHistoryScreen(
    data: ComboPowerData,
    onAction: (StreakAction) -> Unit
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        // Each reference is used by exactly one constrainAs call below. Content and gradient also
        // link to bottomSection.top, so the bottom section's measured height sets where they end.
        val (headerImage, topBar, closeIcon, content, bottomGradient, bottomSection) = createRefs()

        Image(
            painter = painterResource(R.drawable.combo_header_background),
            contentDescription = "",
            modifier = Modifier.constrainAs(headerImage) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                // The header is fixed at 280 dp tall and stretched to full width. FillBounds
                // scales the image to that box without keeping its aspect ratio.
                height = Dimension.value(280.dp)
                width = Dimension.fillToConstraints
            },
            contentScale = ContentScale.FillBounds
        )

        StatusBarSpacer(
            Modifier.constrainAs(topBar) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }
        )

        TitleSectionContent(
            modifier = Modifier.constrainAs(content) {
                // Content starts 20 dp below the status-bar spacer and fills down to the top of
                // the buttons, which gives the inner scrolling Column a finite height.
                top.linkTo(topBar.bottom, 20.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                bottom.linkTo(bottomSection.top)
                height = Dimension.fillToConstraints
            },
            data = data,
            onAction = onAction
        )

        AppIcon(
            painterResource(R.drawable.ic_combo_close),
            Modifier
                .constrainAs(closeIcon) {
                    // The icon is placed 16 dp below the status bar and 16 dp from the end edge,
                    // at a fixed size of 24 x 24 dp.
                    top.linkTo(topBar.bottom, 16.dp)
                    end.linkTo(parent.end, 16.dp)
                    width = Dimension.value(24.dp)
                    height = Dimension.value(24.dp)
                }
                .noRippleClickable { onAction(StreakAction.Dismiss) }
        )

        // Fades the scrolling content out above the bottom buttons.
        Box(
            Modifier
                .constrainAs(bottomGradient) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(bottomSection.top)
                    width = Dimension.fillToConstraints
                    // The 20 dp strip ends exactly where the bottom section begins, overlapping
                    // the last 20 dp of the scrolling content.
                    height = Dimension.value(20.dp)
                }
                .background(
                    Brush.verticalGradient(
                        0f to AppColors.surface.copy(alpha = 0f),
                        1f to AppColors.surface
                    )
                )
        )

        // Anchored only to the parent's bottom and sides, so its height comes from its own
        // content: the 56 dp button, the 56 dp dismiss box and 40 dp of bottom padding.
        SummaryCardContent(
            modifier = Modifier.constrainAs(bottomSection) {
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            data = data,
            onAction = onAction
        )
    }
}

/**
 * Shows the combo title string, fading from transparent to opaque over 200 ms after a 200 ms
 * delay, once per entry into composition.
 */
@Composable
private fun StepRingChart() {
    val titleAlpha = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        delay(200)
        titleAlpha.animateTo(1f, tween(200))
    }
    Box {
        Text(
            text = stringResource(R.string.combo_title),
            modifier = Modifier.graphicsLayer { alpha = titleAlpha.value },
            textAlign = TextAlign.Center,
            style = AppTypography.headline.copy(color = AppColors.primary, fontSize = 26.sp)
        )
    }
}

/**
 * Overlays the digit bars on the Lottie animation. With the default containerMaxWidth of 0,
 * drawDigitBars receives 0.
 */
@Composable
private fun ChartSection(
    modifier: Modifier = Modifier,
    containerMaxWidth: Int = 0
) {
    // BottomCenter alignment puts both children against the bottom edge. drawDigitBars is declared
    // second, so it draws over the animation, whose 10 dp bottom padding lifts it slightly above
    // that edge.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.BottomCenter
    ) {
        PreviewStepRingChart()
        drawDigitBars(
            number = containerMaxWidth,
            highlightColor = AppColors.primary,
            strokeColor = AppColors.surface,
            fontSize = 72.sp
        )
    }
}
