/*
 * Shows a full-screen discount offer overlay whose pieces appear on their own timers. The root
 * measures its width-to-height ratio once and uses it to choose between a fixed-ratio and a
 * fill-size layout. A gift-box Lottie plays once and then reveals the close icon. The gift box's
 * measured height and root y position set the height of the headline area and the width of the
 * price card. Each section runs its own LaunchedEffect: the guide text pops in and fades out, the
 * background and bottom panel fade in after 3 s, the card appears after 4 s, and the button then
 * pulses with no end.
 */
package app.iap.discountdialog

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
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
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.events.EventTracker
import app.R
import ui.autosize.AutoSizeConfig
import ui.autosize.AutoSizeText
import billing.IapSource
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import app.util.pxToDp
import app.breath.noRippleClickable
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import textutil.formatText
import app.theme.AppColors
import app.theme.AppTypography
import components.ButtonText
import app.breath.HeightSpacer
import app.breath.IconImage
import app.breath.LottieView
import app.breath.PainterImage
import app.breath.WeightSpacer
import widget.clickWithScale
import widget.formatPrice

private val shimmerColors = listOf(
    AppColors.titleGradientStart,
    AppColors.titleGradientEnd,
)

@Composable
fun iapDiscountScreen(
    modifier: Modifier,
    yearPrice: String,
    discountYearPrice: String,
    discountMonthPrice: String,
    priceUnit: String,
    onCloseClick: () -> Unit,
    subscribeClick: () -> Unit,
) {
    val context = LocalContext.current
    LaunchedEffect(key1 = Unit) {
        // The effect is keyed on Unit, so the show event is logged once each time the screen
        // enters composition, not on every recomposition.
        EventTracker.logEvent(context, "new_discount_show", IapSource.get())
    }
    // null until the first measurement; true when width / height <= bottomStart
    var contentProgress by remember { mutableStateOf<Boolean?>(null) }
    // The cutoff is compared with width / height. For example, 1080x2400 gives 0.45, which is at
    // most 0.46, so contentProgress is true; 1200x1920 gives 0.625, so it is false. The same 0.46
    // is used as the gift box aspect ratio in the true case.
    val bottomStart by remember { mutableFloatStateOf(0.46f) }
    var showDiscountDetail by remember { mutableStateOf(false) }
    // This is the gift box's y position in root pixels. It is written only while it is still 0f,
    // so the first nonzero placement is kept.
    var bottomEnd by remember { mutableFloatStateOf(0f) }
    // Despite its name, this holds the gift box's measured height in pixels. It drives both the
    // card width in the wide layout and the top content height.
    var priceWidth by remember { mutableIntStateOf(0) }
    // The height, in pixels, given to discountTopContent.
    var slider by remember { mutableFloatStateOf(0f) }
    val density = LocalDensity.current
    // Reruns whenever either input changes. For example, bottomEnd 120 and priceWidth 2000 give
    // slider = 120 + 680 = 800 px.
    LaunchedEffect(key1 = priceWidth, key2 = bottomEnd) {
        with(density) {
            // Until the gift box has been measured, slider stays 0, so the headline column has
            // zero height.
            if (priceWidth > 0) {
                slider = bottomEnd + priceWidth * 0.34f
            }
        }
    }
    Box(
        modifier = modifier
            .noRippleClickable(onClick = {})
            .onSizeChanged { size ->
                if (contentProgress == null) {
                    // Set only while the value is still null, so later size changes never switch
                    // the layout mode.
                    contentProgress = size.width.toFloat() / size.height <= bottomStart
                }
            }
            .fillMaxSize()
            .background(color = AppColors.black.copy(alpha = 0.85f))
    ) {
        // Nothing is composed until the first measurement, so no child ever sees an undecided
        // layout mode. The children stack in order, with later ones drawn over earlier ones, which
        // puts the close icon on top.
        if (contentProgress != null) {
            guideText(modifier = Modifier.align(Alignment.Center))
            topBg(modifier = Modifier.align(Alignment.TopCenter))
            // This wrapper takes the gift box's size, so the Column's matchParentSize lays the
            // card directly over the Lottie frame.
            Box(modifier = Modifier) {
                giftBox(
                    modifier = Modifier
                        .onSizeChanged { priceWidth = it.height }
                        .onGloballyPositioned {
                            if (bottomEnd == 0f) {
                                bottomEnd = it.positionInRoot().y
                            }
                        }
                        .align(Alignment.Center)
                        .then(
                            if (contentProgress == true) {
                                // On tall screens the box spans the full width with height = width
                                // / 0.46. For example, 1080 px wide gives about 2348 px tall.
                                Modifier.fillMaxWidth().aspectRatio(0.46f)
                            } else {
                                Modifier.fillMaxSize()
                            }
                        ),
                    onAnimEnd = { showDiscountDetail = true },
                )
                Column(
                    modifier = Modifier.matchParentSize(),
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The weights 513 : 101.4 : 197.6 split the gift box height. The card starts
                    // about 63% of the way down and takes about 12.5% of the height.
                    WeightSpacer(513f)
                    discountCardContent(
                        modifier = Modifier
                            .weight(101.4f)
                            .then(
                                if (contentProgress == true) {
                                    Modifier.fillMaxWidth(0.888f)
                                } else {
                                    // Wide screens derive the card width from the gift box height.
                                    // For example, 1800 px × 0.46 × 0.888 ≈ 735 px before pxToDp.
                                    Modifier.width((priceWidth * 0.46f * 0.888f).pxToDp())
                                }
                            ),
                        priceUnit = priceUnit,
                        yearPrice = yearPrice,
                        discountYearPrice = discountYearPrice,
                        discountMonthPrice = discountMonthPrice,
                    )
                    WeightSpacer(197.6f)
                }
            }
            // The headline area runs from the top of the screen down to slider, so it ends partway
            // into the gift box frame.
            discountTopContent(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .height(slider.pxToDp())
            )
            // Besides calling subscribeClick, the tap logs the subscribe event.
            discountBottomPanel(
                modifier = Modifier.align(Alignment.BottomCenter),
                onSubscribeClick = {
                    EventTracker.logEvent(context, "new_discount_sub", IapSource.get())
                    subscribeClick()
                },
            )
            // Hidden until the gift box animation finishes, so the screen cannot be closed while
            // it plays.
            if (showDiscountDetail) {
                IconImage(
                    painterResource(R.drawable.ic_close),
                    Modifier
                        .statusBarsPadding()
                        .padding(start = 16.dp, top = 16.dp)
                        .alpha(0.5f)
                        .size(24.dp)
                        .noRippleClickable(onClick = {
                            EventTracker.logEvent(context, "new_discount_close", IapSource.get())
                            onCloseClick()
                        }),
                )
            }
        }
    }
}

@Composable
private fun discountCardContent(
    modifier: Modifier = Modifier,
    priceUnit: String,
    yearPrice: String,
    discountYearPrice: String,
    discountMonthPrice: String,
) {
    // Both animations wait 4000 ms, then run for 500 ms side by side in separate child coroutines.
    // The card grows from 0.9 to full size as it fades in.
    val scale = remember { Animatable(0.9f) }
    val fadeIn = remember { Animatable(0f) }
    val context = LocalContext.current
    LaunchedEffect(key1 = Unit) {
        val duration = 500
        val delayMillis = 4000
        launch { scale.animateTo(1f, tween(duration, delayMillis)) }
        launch { fadeIn.animateTo(1f, tween(duration, delayMillis)) }
    }
    var rowWidth by remember { mutableIntStateOf(0) }
    Row(
        modifier = modifier
            .onSizeChanged {
                // The width is captured once. The spacers then take 9% on the left and 12.6% on
                // the right, so the text is inset unevenly.
                if (rowWidth == 0) {
                    rowWidth = it.width
                }
            }
            .graphicsLayer {
                alpha = fadeIn.value
                scaleX = scale.value
                scaleY = scale.value
            },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Spacer(modifier = Modifier.width((rowWidth * 0.09f).pxToDp()))
        Column(modifier = Modifier.weight(1f)) {
            AutoSizeText(
                text = buildAnnotatedString {
                    val priceText = stringResource(
                        R.string.discount_month_price,
                        formatPrice(priceUnit + discountMonthPrice, context),
                    )
                    // Splitting at the first slash lets only the slash use 20 sp while the price
                    // text keeps the 24 sp style. If there is no slash, the text is appended as it
                    // is.
                    val slashIndex = priceText.indexOf("/")
                    if (slashIndex >= 0) {
                        append(priceText.substring(0, slashIndex))
                        withStyle(SpanStyle(fontSize = 20.sp)) {
                            append("/")
                        }
                        append(priceText.substring(slashIndex + 1))
                    } else {
                        append(priceText)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                softWrap = false,
                maxLines = 1,
                style = AppTypography.price.copy(
                    brush = Brush.horizontalGradient(
                        listOf(Color(0xFF17B9CF), Color(0xFF1190FF))
                    ),
                    fontSize = 24.sp,
                    lineHeight = 1.16.em,
                ),
            )
            AutoSizeText(
                text = buildAnnotatedString {
                    val discountPrice = formatPrice(priceUnit + discountYearPrice, context)
                    val originalPrice = formatPrice(priceUnit + yearPrice, context)
                    val yearText = formatText(
                        stringResource(R.string.discount_year_price, discountPrice, originalPrice)
                    )
                    // Styling applies only when the text contains exactly one "(". With none or
                    // several, the whole text is appended without styling.
                    val parts = yearText.split("(")
                    if (parts.size == 2) {
                        append(parts[0] + "(")
                        // the original price inside the parentheses is struck through
                        val crossedPrice = parts[1].substringBefore(")")
                        withStyle(SpanStyle(textDecoration = TextDecoration.LineThrough)) {
                            append(crossedPrice)
                        }
                        append(")")
                    } else {
                        append(yearText)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                maxLines = 2,
                style = AppTypography.body.copy(
                    color = AppColors.textSecondary,
                    fontSize = 13.sp,
                ),
                sizeConfig = AutoSizeConfig(),
            )
        }
        Spacer(modifier = Modifier.width((rowWidth * 0.126f).pxToDp()))
    }
}

@Composable
private fun discountTopContent(modifier: Modifier) {
    // Starts at once: the column slides from -43 dp up to its place while fading in, both over 800
    // ms.
    val offsetY = remember { Animatable(-43f) }
    val fadeIn = remember { Animatable(0f) }
    LaunchedEffect(key1 = Unit) {
        launch { offsetY.animateTo(0f, tween(800)) }
        launch { fadeIn.animateTo(1f, tween(800)) }
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .graphicsLayer {
                // offsetY holds dp values, so it is converted to pixels with the layer's density
                // before being used as a translation.
                translationY = offsetY.value.dp.toPx()
                alpha = fadeIn.value
            }
    ) {
        // The weights 100 and 52 split whatever height slider leaves above and below the texts,
        // which keeps them in the upper part of the area.
        WeightSpacer(100f)
        AutoSizeText(
            text = stringResource(R.string.special_sales).uppercase(Locale.ROOT),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            maxLines = 3,
            style = AppTypography.title.copy(
                brush = Brush.horizontalGradient(shimmerColors),
                fontSize = 45.sp,
                lineHeight = 1.1.em,
            ),
            sizeConfig = AutoSizeConfig(),
        )
        HeightSpacer(8.dp)
        AutoSizeText(
            text = stringResource(R.string.scratch_cards_on_channel),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            softWrap = false,
            maxLines = 1,
            style = AppTypography.body.copy(
                color = AppColors.white,
                fontSize = 18.sp,
            ),
        )
        WeightSpacer(52f)
    }
}

@Composable
private fun discountBottomPanel(modifier: Modifier, onSubscribeClick: () -> Unit) {
    val fadeIn = remember { Animatable(0f) }
    val buttonScale = remember { Animatable(1f) }
    // These steps run one after another in a single coroutine. The fade runs from 3000 to 3500 ms,
    // then there is a 400 ms pause, so the pulse starts at about 3900 ms.
    LaunchedEffect(key1 = Unit) {
        fadeIn.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = 500,
                delayMillis = 3000,
                easing = LinearEasing,
            ),
        )
        delay(400L)
        // The target equals the start value, so only the keyframes move the scale. In each 1700 ms
        // cycle it rises to 1.06 at 300 ms, is back to 1 at 600 ms, and holds until the cycle
        // restarts. The infinite spec keeps this call suspended until the effect is cancelled.
        buttonScale.animateTo(
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = keyframes {
                    durationMillis = 1700
                    1f at 0 using LinearEasing
                    1.06f at 300 using LinearEasing
                    1f at 600 using LinearEasing
                },
                repeatMode = RepeatMode.Restart,
            ),
        )
    }
    Column(
        modifier = modifier
            .padding(horizontal = 20.dp)
            .graphicsLayer {
                alpha = fadeIn.value
            },
        verticalArrangement = Arrangement.Bottom,
    ) {
        Box(
            modifier = Modifier
                .graphicsLayer {
                    scaleX = buttonScale.value
                    scaleY = buttonScale.value
                }
                .clip(RoundedCornerShape(16.dp))
        ) {
            val buttonText = stringResource(R.string.only_today).uppercase(Locale.ROOT)
            ButtonText(
                Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(AppColors.buttonBackground())
                    .clickWithScale(onClick = { onSubscribeClick() }),
                buttonText,
                AppColors.white,
                AppTypography.button.copy(fontSize = 18.sp),
            )
            // Composed after the button, so the flash draws over it while matching its bounds.
            flashLightBg(modifier = Modifier.matchParentSize())
        }
        HeightSpacer(12.dp)
        Text(
            text = stringResource(R.string.big_discout_on_one_tap),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = AppTypography.caption.copy(
                color = AppColors.white.copy(alpha = 0.5f),
                fontSize = 14.sp,
            ),
        )
        HeightSpacer(32.dp)
    }
}

@Composable
private fun flashLightBg(modifier: Modifier) {
    val composition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.lottie_flash_light)
    )
    val lottieAnimatable = rememberLottieAnimatable()
    // The composition is null while it loads. Keying the effect on it starts playback once it
    // arrives. Int.MAX_VALUE iterations at 0.8 speed loop the flash for as long as the panel is
    // shown.
    LaunchedEffect(composition) {
        composition?.let {
            lottieAnimatable.animate(
                it,
                iterations = Int.MAX_VALUE,
                speed = 0.8f,
            )
        }
    }
    LottieView(
        modifier.alpha(0.5f),
        lottieAnimatable.composition,
        { lottieAnimatable.progress },
        contentScale = ContentScale.Crop,
    )
}

@Composable
private fun giftBox(modifier: Modifier, onAnimEnd: () -> Unit) {
    val composition by rememberLottieComposition(
        LottieCompositionSpec.Asset("lottie/iapDiscount/lottie_discount.json"),
        imageAssetsFolder = "lottie/iapDiscount/images",
    )
    val lottieAnimatable = rememberLottieAnimatable()
    // animate suspends until the single iteration ends, so onAnimEnd runs only after a full
    // playback of a loaded composition.
    LaunchedEffect(composition) {
        composition?.let {
            lottieAnimatable.animate(
                it,
                iterations = 1,
            )
            onAnimEnd()
        }
    }
    LottieView(
        modifier.fillMaxSize(),
        lottieAnimatable.composition,
        { lottieAnimatable.progress },
    )
}

@Composable
private fun guideText(modifier: Modifier = Modifier) {
    // The scale runs from 0 to 1 over 400 ms in a child coroutine. The fade starts alongside it
    // with a 1400 ms delay, so the text is gone by about 1600 ms.
    val scale = remember { Animatable(0f) }
    val fadeOut = remember { Animatable(1f) }
    LaunchedEffect(key1 = Unit) {
        launch { scale.animateTo(1f, tween(400)) }
        fadeOut.animateTo(
            targetValue = 0f,
            animationSpec = tween(
                durationMillis = 200,
                delayMillis = 1400,
                easing = LinearEasing,
            ),
        )
    }
    AutoSizeText(
        text = stringResource(R.string.scratch_the_surface_with_your_fingers).uppercase(Locale.ROOT),
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = 20.dp,
                vertical = 20.dp,
            )
            .graphicsLayer {
                // The prompt is drawn tilted -8 degrees around its center while it scales and
                // fades.
                rotationZ = -8f
                scaleX = scale.value
                scaleY = scale.value
                alpha = fadeOut.value
            },
        textAlign = TextAlign.Center,
        style = AppTypography.title.copy(
            brush = Brush.horizontalGradient(shimmerColors),
            fontSize = 48.sp,
            lineHeight = 1.1.em,
        ),
        sizeConfig = AutoSizeConfig(),
    )
}

@Composable
private fun topBg(modifier: Modifier) {
    // Fades in from 3000 to 3500 ms, the same window as the bottom panel's fade.
    val bgProgress = remember { Animatable(0f) }
    LaunchedEffect(key1 = Unit) {
        bgProgress.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = 500,
                delayMillis = 3000,
                easing = LinearEasing,
            ),
        )
    }
    PainterImage(
        painterResource(R.drawable.icon_top_bg),
        modifier
            .graphicsLayer {
                alpha = bgProgress.value
            }
            .fillMaxWidth()
            .aspectRatio(1.575f),
        contentScale = ContentScale.FillWidth,
    )
}
