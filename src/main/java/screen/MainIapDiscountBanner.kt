/*
 * Shows a home-screen discount banner with a live countdown, drawn only while the remote-config
 * flag is on, the preference flow from PrefFlows.enabledFlow is false and the countdown is above
 * zero. IapDiscountBanner gathers these values and computes the starting countdown off the main
 * thread each time the stored timestamp changes. It hands that countdown to
 * IapDiscountBannerCountdown, which subtracts frame-to-frame elapsed time and calls back at zero.
 * That callback dismisses the discount and zeroes the countdown, which removes the banner.
 * TimeBlock and Colon draw the digit boxes and separators, and tracking events fire on show and on
 * click.
 */
package screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.breath.AppIcon
import app.breath.AppImage
import app.breath.SpacerHeight
import app.breath.WidthSpacer as SpacerWidth
import app.remoteconfig.RemoteConfig
import app.iap.IapDiscountDialogUtils
import app.main.ViewEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.settings2.PrefFlows
import shape.CustomCornerShape
import app.theme.AppColors
import app.theme.AppTypography
import app.events.SubscriptionEventTracker
import app.util.dpToPx
import app.util.pxToDp

@Composable
fun IapDiscountBanner(
    visible: Boolean = false,
    showClick: Boolean,
    onEvent: (ViewEvent) -> Unit
) {
    val context = LocalContext.current
    // Read once and remembered, so a later change in RemoteConfig does not show or hide the banner
    // while this composable stays in composition.
    val isVisible by remember { mutableStateOf(RemoteConfig.isHomeIapDiscountOpen) }
    val isDiscount by PrefFlows.enabledFlow.collectAsState(initial = false)
    // Starts at 0, so nothing is drawn until the effect below assigns a value, whatever the other
    // flags say.
    var countdown by remember { mutableStateOf(0L) }
    val discountTime by PrefFlows.timestampFlow.collectAsState(initial = 0L)

    // Keyed on discountTime, so it runs for the initial 0L and again for each new emitted
    // timestamp; with visible true every run resets the countdown to 1_800_000 ms.
    LaunchedEffect(discountTime) {
        withContext(Dispatchers.IO) {
            // 30 minutes when visible, otherwise the remaining discount time
            countdown =
                if (visible) 1_800_000L else IapDiscountDialogUtils.getCountDownTime()
        }
    }

    // All three must hold; when the countdown callback sets countdown to 0 the whole banner leaves
    // composition.
    if (countdown > 0L && isVisible && isDiscount.not()) {

        // Logs the show event when showClick is true, and again each time the banner re-enters
        // composition or showClick flips back to true.
        LaunchedEffect(showClick) {
            if (showClick) {
                SubscriptionEventTracker.trackSubscriptionEvent(context, "banner_30off_show")
            }
        }
        // Height of the banner, used to size the background image
        var heightPx by remember { mutableStateOf(0) }
        // Modifier order matters: the white and tinted backgrounds cover the padded area, while
        // clip, gradient, size callback and click target apply only to the inset rounded region.
        Box(
            modifier = Modifier
                .background(Color.White)
                .background(AppColors.primaryAlpha(0.04f))
                .fillMaxWidth()
                .padding(top = 16.dp)
                .padding(start = 24.dp, end = 12.dp)
                .clip(
                    CustomCornerShape(
                        dpToPx(20.dp),
                        dpToPx(16.dp),
                        dpToPx(12.dp),
                        dpToPx(12.dp)
                    )
                )
                .background(
                    Brush.horizontalGradient(listOf(Color(0xFFFF8301), Color(0xFFF10543)))
                )
                .onSizeChanged { heightPx = it.height }
                .clickable {
                    SubscriptionEventTracker.trackSubscriptionEvent(
                        context,
                        "banner_30off_click"
                    )
                    onEvent(ViewEvent.IapDiscountClick)
                },
        ) {
            // Skipped on the first frame, before onSizeChanged has reported a height. The image
            // takes the banner's height, and its width comes from the ratio: a 100 px tall banner
            // gives an image about 154 px wide.
            if (heightPx > 0) {
                AppImage(
                    painterResource(R.drawable.iap_banner_bg),
                    Modifier
                        .height(pxToDp(heightPx))
                        .aspectRatio(1.5421686f, true),
                    contentScale = ContentScale.FillBounds
                )
            }
            // Declared after the image inside the Box, so it is drawn on top of it.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Box {
                        Text(
                            text = stringResource(R.string.banner_title),
                            modifier = Modifier
                                .padding(end = 16.dp)
                                .align(Alignment.CenterStart),
                            style = AppTypography.body.copy(color = Color.White, fontSize = 14.sp),
                        )
                        AppIcon(
                            painterResource(R.drawable.iap_banner_icon),
                            Modifier
                                .size(16.dp)
                                .align(Alignment.CenterEnd),
                            Color.White
                        )
                    }
                    SpacerHeight(5.dp)
                    // isRunning is always true here because of the check above; onFinish zeroes
                    // countdown, which fails that check and removes the banner.
                    IapDiscountBannerCountdown(
                        millis = countdown,
                        modifier = Modifier,
                        isRunning = countdown > 0L,
                        onFinish = {
                            IapDiscountDialogUtils.dismissDiscount()
                            countdown = 0L
                        }
                    )
                }
                SpacerWidth(10.dp)
                AppImage(
                    painterResource(R.drawable.iap_banner_image),
                    Modifier.size(98.dp, 54.dp),
                    contentScale = ContentScale.Fit
                )
                SpacerWidth(12.dp)
            }
        }
    }
}

/**
 * Turns a millisecond count into mm:ss:cc text and counts it down once per frame while isRunning
 * is true, calling onFinish when it reaches zero.
 */
@Composable
private fun IapDiscountBannerCountdown(
    millis: Long,
    modifier: Modifier = Modifier,
    isRunning: Boolean = true,
    onFinish: () -> Unit = {}
) {
    // Seeded from the first millis only; later values of millis do not reset it while this
    // composable stays in composition.
    var remaining by remember { mutableStateOf(millis) }
    var lastFrameMillis by remember { mutableStateOf(0L) }

    LaunchedEffect(isRunning) {
        // When not running nothing ticks, and onFinish is never called.
        if (!isRunning) return@LaunchedEffect
        // Takes the first frame's time as the baseline so the first elapsed value covers one
        // frame, not the whole clock value.
        lastFrameMillis = withFrameMillis { it }
        // Count down by the time elapsed between frames
        while (remaining > 0L) {
            withFrameMillis { frameMillis ->
                val elapsed = frameMillis - lastFrameMillis
                lastFrameMillis = frameMillis
                // Clamped so it never goes negative: with 10 ms left and a 16 ms frame it becomes
                // 0 and the loop ends.
                remaining = (remaining - elapsed).coerceAtLeast(0L)
            }
        }
        // Also runs right after the first frame if remaining started at 0.
        onFinish()
    }

    // Minutes are not capped at 59, so 100 minutes or more shows three digits.
    val minutes = (remaining / 60000).toInt()
    val seconds = (remaining % 60000 / 1000).toInt()
    // Hundredths of a second: 754_321 ms gives 12 minutes, 34 seconds and 32.
    val milliseconds = (remaining % 1000 / 10).toInt()

    val mmText = minutes.toString().padStart(2, '0')
    val ssText = seconds.toString().padStart(2, '0')
    val msText = milliseconds.toString().padStart(2, '0')

    // Digits always read left to right
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Each field is zero-padded to two characters, so 1_800_000 ms reads 30:00:00.
            TimeBlock(mmText)
            Colon()
            TimeBlock(ssText)
            Colon()
            TimeBlock(msText)
        }
    }
}


/**
 * The minimum width keeps two-digit blocks from changing width as the digits change.
 */
@Composable
private fun TimeBlock(text: String) {
    Box(
        modifier = Modifier
            .widthIn(min = 33.dp)
            .height(28.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color(0x99650C00)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            modifier = Modifier,
            textAlign = TextAlign.Center,
            style = AppTypography.body.copy(color = Color.White, fontSize = 13.sp),
        )
    }
}

/**
 * Separator sized to sit between the 28 dp digit blocks.
 */
@Composable
private fun Colon() {
    Text(
        text = ":",
        modifier = Modifier
            .widthIn(min = 5.dp)
            .height(25.dp),
        textAlign = TextAlign.Center,
        style = AppTypography.title.copy(color = Color.White, fontSize = 17.sp)
    )
}
