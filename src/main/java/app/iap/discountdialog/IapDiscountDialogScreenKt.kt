/*
 * Draws a full-screen discount offer in Jetpack Compose, with a light burst and a ribbon Lottie
 * behind a card that scales in with an overshoot and shows a countdown, prices and a purchase
 * button. Data flows one way, from IapDiscountDialogState down into the card and its child
 * composables. User actions flow back through onEvent as IapStatus values: StateOne from the
 * button, StateTwo when the countdown reaches zero and StateThree from the close image. The entry
 * animations are staggered by fixed delays: 170 ms for the ribbon, 330 ms for the light, and 1170
 * ms for the countdown when state.hasFrom() is true. CountdownTimer keeps its own remaining time
 * and resets it whenever the millis it receives changes.
 */
package app.iap.discountdialog

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.keyframes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import app.R
import app.iap.IapDiscountDialogState
import app.iap.IapStatus
import app.theme.AppColors
import app.theme.AppTypography
import ui.autosize.AutoSizeText
import app.breath.AppImage
import app.breath.AppLottieAnimation
import app.breath.VerticalSpacer
import app.breath.clickableItem
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun IapDiscountDialogScreen(
    state: IapDiscountDialogState,
    onEvent: (IapStatus) -> Unit
) {
    // Box children are drawn in declaration order, so the light is at the back, the ribbon is over
    // it and the centered card is on top.
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        LightLottie(
            modifier = Modifier
                .padding(top = 40.dp)
                .fillMaxWidth()
        )

        RibbonLottie(modifier = Modifier.fillMaxSize())
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {

            MainDialogCard(modifier = Modifier, state = state, onEvent = onEvent)

        }
    }
}

@Composable
private fun RibbonLottie(modifier: Modifier = Modifier) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.ribbon))
    val lottieAnimatable = rememberLottieAnimatable()
    // The effect is keyed on composition, so its first run sees null while the raw resource loads
    // and returns. It then runs again once the composition arrives, and the 170 ms delay counts
    // from that moment.
    LaunchedEffect(composition) {
        if (composition == null) return@LaunchedEffect
        delay(170)
        // The animation plays a single pass, and the drawn frame comes from
        // lottieAnimatable.progress, which stays where animate leaves it.
        lottieAnimatable.animate(composition, iterations = 1)
    }

    AppLottieAnimation(
        modifier = modifier,
        composition = composition,
        progress = { lottieAnimatable.progress }
    )
}

@Composable
private fun LightLottie(modifier: Modifier = Modifier) {
    // x drives both scale axes and y drives opacity, so the light grows and fades in together.
    val x = remember { Animatable(0f) }
    val y = remember { Animatable(0f) }
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.light))
    val lottieAnimatable = rememberLottieAnimatable()
    LaunchedEffect(composition) {
        if (composition == null) return@LaunchedEffect
        delay(330)
        // Each animation gets its own launch so all three run at once, because animateTo suspends
        // until it finishes and would otherwise run them one after another.
        launch { x.animateTo(1f) }
        launch { y.animateTo(1f) }
        launch { lottieAnimatable.animate(composition) }
    }

    // x and y start at 0, so the light is invisible at scale 0 and alpha 0 until the 330 ms delay
    // ends and the springs start.
    AppLottieAnimation(
        modifier = modifier.graphicsLayer {
            scaleX = x.value
            scaleY = x.value
            alpha = y.value
        },
        composition = composition,
        progress = { lottieAnimatable.progress }
    )
}

@Composable
private fun FlashLightBg(
    modifier: Modifier
) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.flash_light))
    val lottieAnimatable = rememberLottieAnimatable()
    // An iteration count of Int.MAX_VALUE makes Lottie loop without end, and speed 0.8 slows each
    // loop.
    LaunchedEffect(composition) {
        if (composition != null) {
            lottieAnimatable.animate(composition, iterations = Int.MAX_VALUE, speed = 0.8f)
        }
    }

    // The loop is drawn at half opacity and stretched with FillBounds to cover whatever size the
    // caller gives it.
    AppLottieAnimation(
        modifier = modifier.alpha(0.5f),
        composition = composition,
        progress = { lottieAnimatable.progress },
        contentScale = ContentScale.FillBounds
    )
}

@Composable
private fun MainDialogCard(
    modifier: Modifier = Modifier,
    state: IapDiscountDialogState,
    onEvent: (IapStatus) -> Unit
) {
    // Despite its name, this value is applied to scaleX and scaleY rather than opacity.
    val alpha = remember { Animatable(0f) }
    // Pops the card in with a short overshoot
    LaunchedEffect(Unit) {
        alpha.animateTo(
            targetValue = 1f,
            animationSpec = keyframes {
                durationMillis = 1000
                // Starting at 0 and holding 0 until 80 ms keeps the card hidden for its first 80
                // ms. The swings then shrink: +8% at 280 ms, −7% at 520 ms, +3% at 720 ms.
                0f at 80 using FastOutSlowInEasing
                1.08f at 280 using FastOutSlowInEasing
                0.93f at 520 using FastOutSlowInEasing
                1.03f at 720 using FastOutSlowInEasing
                0.99f at 880 using FastOutSlowInEasing
                1.005f at 960 using FastOutSlowInEasing
                // The last keyframe equals targetValue, so the animation ends exactly at scale 1
                // with no jump.
                1f at 1000 using FastOutSlowInEasing
            }
        )
    }
    Column(
        modifier = modifier
            .padding(horizontal = 24.dp)
            .graphicsLayer {
                scaleX = alpha.value
                scaleY = alpha.value
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            // The two decorations are tied to the title's corners: bigDecor to its top-end and
            // smallDecor to its bottom-start. They follow the title wherever its auto-sized width
            // places it.
            val (bigDecor, smallDecor, title) = createRefs()
            AutoSizeText(
                text = stringResource(R.string.iap_discount_title),
                modifier = Modifier
                    .widthIn(max = 270.dp)
                    .constrainAs(title) {
                        top.linkTo(parent.top)
                        centerHorizontallyTo(parent)
                    },
                textAlign = TextAlign.Center,
                style = AppTypography.headline.copy(
                    brush = Brush.verticalGradient(
                        listOf(Color(0xFFFFFFFF), Color(0xFFFFF8D5), Color(0xFFFFC4B9))
                    ),
                    fontSize = 42.sp
                )
            )
            AppImage(
                painterResource(R.drawable.iap_title_decoration),
                Modifier
                    .size(30.dp)
                    .constrainAs(bigDecor) {
                        top.linkTo(title.top)
                        end.linkTo(title.end)
                    }
            )
            // scaleX = -1 mirrors the smaller decoration horizontally, so it faces the opposite
            // way from the bigger one.
            AppImage(
                painterResource(R.drawable.iap_title_decoration),
                Modifier
                    .graphicsLayer { scaleX = -1f }
                    .constrainAs(smallDecor) {
                        bottom.linkTo(title.bottom)
                        start.linkTo(title.start)
                    }
                    .size(20.dp)
            )
        }
        VerticalSpacer(25.dp)

        // Three layers stack at the top center: the back image, then the card pushed 40 dp down,
        // then the front image drawn last. The card's top edge therefore appears between the two
        // images.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
            AppImage(painterResource(R.drawable.iap_card_top_back), Modifier.size(175.dp, 54.dp))
            Column(
                modifier = Modifier
                    .padding(top = 40.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(32.dp))
                    .background(
                        Brush.verticalGradient(listOf(Color(0xFFFFD5A0), Color(0xFFFF5549)))
                    )
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // TicketShape receives pixel values, converted from dp by multiplying by density.
                // For example, at density 3.0 the arguments are 72f and 36f.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(
                            TicketShape(
                                24.dp.value * LocalDensity.current.density,
                                12.dp.value * LocalDensity.current.density,
                                0.4f
                            )
                        )
                        .background(Color.White)
                        .padding(horizontal = 20.dp)
                        .padding(top = 24.dp, bottom = 16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(R.string.iap_discount_card_title),
                        textAlign = TextAlign.Center,
                        style = AppTypography.title.copy(color = AppColors.cardTitle, fontSize = 22.sp)
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    // The timer runs only for a positive value, and it waits 1170 ms after the
                    // card appears only when the state reports hasFrom().
                    val countDownTime = state.countDownTime
                    CountdownTimer(
                        millis = countDownTime,
                        isRunning = countDownTime > 0L,
                        startDelay = if (state.hasFrom()) 1170L else 0L,
                        onFinished = {
                            onEvent(IapStatus.StateTwo)
                        },
                        modifier = Modifier
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                    AppImage(painterResource(R.drawable.iap_discount_image), Modifier.size(193.dp, 110.dp))
                    Spacer(modifier = Modifier.height(4.dp))

                    PriceInfo(
                        monthPrice = state.monthPrice,
                        yearPrice = state.yearPrice,
                        unit = state.yearPriceUnit
                    )
                }
            }
            AppImage(painterResource(R.drawable.iap_card_top_front), Modifier.size(175.dp, 54.dp))
        }
        VerticalSpacer(20.dp)
        // The button shows the discounted monthly price, while PriceInfo above shows the regular
        // monthly price and the struck-through year price.
        DiscountButton(
            text = state.discountMonthPrice,
            unit = state.yearPriceUnit,
            onClick = {
                onEvent(IapStatus.StateOne)

            }
        )
        VerticalSpacer(25.dp)
        AppImage(
            painterResource(R.drawable.iap_close),
            Modifier
                .size(40.dp)
                .clickable {
                    // Tapping the close image reports StateThree; leaving the dialog is up to the
                    // handler of onEvent.
                    onEvent(IapStatus.StateThree)
                }
        )
    }
}

@Composable
private fun TimeBlock(value: Int, modifier: Modifier = Modifier) {
    // Left-pads to two digits, so 7 becomes "07" and 0 becomes "00". Values with two or more
    // characters, such as 123 or -5, pass through unchanged.
    val text = run {
        val input = value.toString()
        if (2 <= input.length) input else buildString(2) {
            repeat(2 - input.length) { append('0') }
            append(input)
        }
    }
    Box(
        modifier = modifier
            .widthIn(min = 36.dp)
            .heightIn(min = 32.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(
                Brush.horizontalGradient(listOf(Color(0xFF322828), Color(0xFF443232)))
            ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            style = AppTypography.title.copy(
                color = AppColors.timeDigit,
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
        )
    }
}

@Composable
private fun TimeSeparator() {
    Text(
        text = ":",
        style = AppTypography.title.copy(color = AppColors.timeSeparator, fontSize = 16.8.sp)
    )
}

@Composable
fun CountdownTimer(
    millis: Long,
    isRunning: Boolean = true,
    startDelay: Long = 1170L,
    onFinished: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Keying remember on millis resets the remaining time whenever a new start value arrives; the
    // running value is otherwise kept across recompositions.
    var remainingMillis by remember(millis) { mutableLongStateOf(millis) }
    var lastFrameMillis by remember { mutableLongStateOf(0L) }
    // A zero or negative start value never runs, so onFinished is not called for it. The effect
    // restarts when isRunning or millis changes.
    LaunchedEffect(isRunning, millis) {
        if (!isRunning) return@LaunchedEffect
        // The delay is applied each time the effect starts, including restarts caused by a change
        // in isRunning or millis.
        delay(startDelay)
        // Taking the first frame time after the delay as the baseline means the delay itself is
        // not subtracted from the countdown.
        lastFrameMillis = withFrameMillis { it }
        // Counts down by the time passed between frames
        while (remainingMillis > 0L) {
            withFrameMillis { frameMillis ->
                if (lastFrameMillis > 0L) {
                    // Frame timestamps are in milliseconds. With frames at 1000 and 1016, elapsed
                    // is 16, and a remaining value of 60000 becomes 59984.
                    val elapsed = frameMillis - lastFrameMillis
                    // A long frame gap can overshoot zero, so the value is clamped at 0. This
                    // keeps the displayed digits from going negative.
                    remainingMillis = (remainingMillis - elapsed).coerceAtLeast(0L)
                    if (remainingMillis <= 0L) {
                        // onFinished fires on the frame where the value reaches zero, and the
                        // while condition then ends the loop, so it is called once per run.
                        onFinished()
                    }
                }
                lastFrameMillis = frameMillis
            }
        }
    }

    // For 75430 ms this gives minutes 1, seconds 15 and ms 43. The last block shows hundredths of
    // a second, not milliseconds. Minutes are not capped, so 6000000 ms shows as 100.
    val minutes = (remainingMillis / 60000).toInt()
    val seconds = ((remainingMillis % 60000) / 1000).toInt()
    val ms = ((remainingMillis % 1000) / 10).toInt()

    // Forcing left-to-right keeps the blocks in minutes, seconds, hundredths order even in
    // right-to-left locales.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TimeBlock(value = minutes, modifier = Modifier)
            TimeSeparator()
            TimeBlock(value = seconds, modifier = Modifier)
            TimeSeparator()
            TimeBlock(value = ms, modifier = Modifier)
        }
    }
}


@Composable
private fun PriceInfo(
    monthPrice: String,
    yearPrice: String,
    unit: String,
) {
    val text = buildAnnotatedString {
        withStyle(SpanStyle(color = Color.Black, fontSize = 14.sp)) {
            // The unit is joined directly in front of the price before formatting, so a unit "$"
            // and a price "4.99" are passed to the string resource as "$4.99".
            append(stringResource(R.string.iap_discount_price, unit + monthPrice))
        }
        append("\n")
        withStyle(
            SpanStyle(
                color = Color.Black.copy(alpha = 0.4f),
                fontSize = 14.sp,
                textDecoration = TextDecoration.LineThrough
            )
        ) {
            // The struck-through line shows the year's price before the discount.
            append(stringResource(R.string.iap_original_price, unit + yearPrice))
        }
    }

    Text(
        text = text,
        textAlign = TextAlign.Center,
        style = AppTypography.body
    )
}

@Composable
private fun DiscountButton(
    text: String,
    unit: String,
    onClick: () -> Unit
) {

    // Clipping before the background keeps the gradient and the looping light inside the rounded
    // corners.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(
                Brush.horizontalGradient(listOf(Color(0xFFFD4B1C), Color(0xFFF10145)))
            )
            .clickableItem { onClick() }
    ) {
        // matchParentSize sizes the light to the finished Box without taking part in measuring it,
        // so the button's 56 dp height is set by the Box alone. It is declared before the text, so
        // the text draws over it.
        FlashLightBg(modifier = Modifier.matchParentSize())
        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.iap_discount_button_title),
                textAlign = TextAlign.Center,
                style = AppTypography.title.copy(color = Color.White, fontSize = 18.sp)
            )
            // As in PriceInfo, the unit is prefixed to the price string before it is inserted into
            // the resource text.
            Text(
                text = stringResource(R.string.iap_discount_button_price, unit + text),
                textAlign = TextAlign.Center,
                style = AppTypography.body.copy(color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp)
            )
        }

    }
}
