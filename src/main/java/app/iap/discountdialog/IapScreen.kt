/*
 * Draws a full-screen purchase offer in Compose: a fixed header image with a dark fade, a
 * scrolling column holding the icon, title, price, subtitle, main button and terms and privacy
 * links, and a top bar pinned above everything. From IapState the screen reads only price and
 * priceUnit, through PricePanel. Every tap goes through one of the private forwarding functions at
 * the bottom, and each of these passes one fixed DialogState to the caller's onEvent. The only
 * state kept here is the scroll position and the remembered link text.
 */
package app.iap.discountdialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.breath.AppImage
import app.breath.ButtonLabel
import app.breath.HSpacer
import app.breath.StatusBarSpacer
import app.breath.VSpacer
import app.iap.DialogState
import app.iap.IapState
import app.breath.noRippleClickable
import app.ui.text.LinkedText
import app.theme.AppColors
import app.theme.AppTypography

@Composable
fun IapScreen(state: IapState, onEvent: (DialogState) -> Unit) {
    // Box draws its children in declaration order, so the header, the fade, the scrolling content
    // and the top bar stack from bottom to top.
    Box(
        Modifier
            .fillMaxSize()
            .background(AppColors.background)
    ) {
        // The image keeps width divided by height at 0.68058074, so a 360dp-wide screen gives an
        // image about 529dp tall.
        Image(
            painterResource(DrawableIds.iapHeader),
            null,
            Modifier.fillMaxWidth().aspectRatio(0.68058074f)
        )
        // Dark fade over the top of the header image
        Box(
            Modifier
                .fillMaxWidth()
                .alpha(0.3f)
                .height(120.dp)
                .background(
                    Brush.verticalGradient(
                        0f to Color.Black.copy(alpha = 1f),
                        1f to Color.Black.copy(alpha = 0f)
                    )
                )
        )
        // This column scrolls over the header image, which sits outside it and stays in place.
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The leading gap pushes the icon and text down over the lower part of the header
            // before any scrolling happens.
            VSpacer(330f)
            AppImage(painterResource(DrawableIds.iapIcon), Modifier.size(120.dp))
            VSpacer(32f)
            Text(
                stringResource(ResourceIds.iapTitle),
                textAlign = TextAlign.Center,
                style = AppTypography.title.copy(color = AppColors.foreground, fontSize = 32.sp)
            )
            VSpacer(17f)
            PricePanel(Modifier, state)
            Text(
                stringResource(ResourceIds.iapSubtitle),
                style = AppTypography.body.copy(
                    color = AppColors.foreground.copy(alpha = 0.4f),
                    fontSize = 16.sp
                )
            )
            VSpacer(16f)
            val buttonText = stringResource(ResourceIds.iapButton)
            // clip comes before clickable and background, so both the touch feedback and the fill
            // follow the 16dp rounded corners.
            ButtonLabel(
                Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .clickable { onPrimaryClick(onEvent) }
                    .background(AppColors.foreground),
                buttonText,
                AppColors.background,
                AppTypography.button.copy(fontSize = 18.sp)
            )
            VSpacer(12f)
            PrivacyPanel(Modifier, onEvent)
            VSpacer(48f)
        }
        // Declared last, so the close icon and top action stay above the scrolling content;
        // StatusBarSpacer keeps the row below the system status bar.
        Column(modifier = Modifier.fillMaxWidth()) {
            StatusBarSpacer()
            Row(
                Modifier.fillMaxWidth().padding(start = 24.dp, end = 18.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppImage(
                    painterResource(DrawableIds.iapClose),
                    Modifier.size(24.dp).noRippleClickable { onSecondaryClick(onEvent) }
                )
                HSpacer(1f)
                // The padding is applied before noRippleClickable, so it enlarges the tap area by
                // 10dp above, below and at the start.
                Text(
                    stringResource(ResourceIds.iapTopAction),
                    modifier = Modifier
                        .padding(vertical = 10.dp)
                        .padding(start = 10.dp)
                        .noRippleClickable { onTertiaryClick(onEvent) },
                    textDecoration = TextDecoration.Underline,
                    style = AppTypography.body.copy(
                        color = AppColors.background.copy(alpha = 0.6f),
                        fontSize = 16.sp
                    )
                )
            }
        }
    }
}

@Composable
private fun PricePanel(modifier: Modifier, state: IapState) {
    // ConstraintLayout is used because the badge and the unit are positioned relative to the price
    // text, not to the panel.
    ConstraintLayout(modifier = modifier.fillMaxWidth()) {
        val (price, symbol, badge) = createRefs()
        AppImage(
            painterResource(DrawableIds.iapPriceBadge),
            Modifier.size(65.dp).constrainAs(badge) {
                // A negative margin of 25dp puts the badge's left edge inside the price's right
                // edge, so the badge overlaps the end of the price.
                absoluteLeft.linkTo(price.absoluteRight, (-25).dp)
                top.linkTo(parent.top, 10.dp)
            }
        )
        Text(
            state.price,
            modifier = Modifier.constrainAs(price) {
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                bottom.linkTo(parent.bottom)
                // The price is centred horizontally, and its 20dp top margin sits below the
                // badge's 10dp, so the badge rises 10dp above the digits.
                top.linkTo(parent.top, 20.dp)
            },
            style = AppTypography.title.copy(color = AppColors.foreground, fontSize = 60.sp)
        )
        Text(
            state.priceUnit,
            modifier = Modifier.constrainAs(symbol) {
                // The unit ends 6dp left of the price and shares its baseline, so the 36sp unit
                // and the 60sp price line up at the bottom of their letters.
                absoluteRight.linkTo(price.absoluteLeft, 6.dp)
                baseline.linkTo(price.baseline)
            },
            style = AppTypography.title.copy(color = AppColors.foreground, fontSize = 36.sp)
        )
    }
}

/**
 * Builds one line of text with two tappable spans, terms and privacy, separated by a dimmer
 * divider.
 */
@Composable
private fun PrivacyPanel(modifier: Modifier, onEvent: (DialogState) -> Unit) {
    val terms = stringResource(ResourceIds.iapTerms)
    val privacy = stringResource(ResourceIds.iapPrivacy)
    // The annotated string is keyed on both resource strings, so it is rebuilt only when either
    // text changes.
    val text = remember(terms, privacy) {
        buildAnnotatedString {
            // The builder's current length marks where each span starts. With terms of "Terms",
            // termsStart is 0, termsEnd is 5, the three-character divider follows, and
            // privacyStart is 8.
            val termsStart = length
            withStyle(
                SpanStyle(
                    color = AppColors.foreground.copy(alpha = 0.5f),
                    textDecoration = TextDecoration.Underline
                )
            ) {
                append(terms)
            }
            val termsEnd = length
            // The link range covers only the terms text, so tapping the divider triggers nothing.
            addLink(
                LinkAnnotation.Clickable("terms", linkInteractionListener = { onTermsTap(onEvent, it) }),
                termsStart,
                termsEnd
            )
            withStyle(SpanStyle(color = AppColors.foreground.copy(alpha = 0.2f))) {
                // The divider gets its own lower alpha, which overrides the 0.5 alpha in the base
                // style passed to LinkedText.
                append(" ｜ ")
            }
            val privacyStart = length
            withStyle(
                SpanStyle(
                    color = AppColors.foreground.copy(alpha = 0.5f),
                    textDecoration = TextDecoration.Underline
                )
            ) {
                append(privacy)
            }
            val privacyEnd = length
            addLink(
                LinkAnnotation.Clickable("privacy", linkInteractionListener = { onPrivacyTap(onEvent, it) }),
                privacyStart,
                privacyEnd
            )
        }
    }
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // With softWrap off and maxLines at 1, the links stay on a single line centred in the
        // full-width box.
        LinkedText(
            text,
            Modifier,
            softWrap = false,
            maxLines = 1,
            style = AppTypography.body.copy(
                color = AppColors.foreground.copy(alpha = 0.5f),
                fontSize = 13.sp
            )
        )
    }
}


// Click handlers that forward the screen's events
private fun onPrimaryClick(onEvent: (DialogState) -> Unit) = onEvent(DialogState.Hidden)
/**
 * The close icon sends Visible, while the primary button above sends Hidden; these fixed values
 * are all the caller receives to tell the taps apart.
 */
private fun onSecondaryClick(onEvent: (DialogState) -> Unit) = onEvent(DialogState.Visible)
/**
 * The underlined top-right action sends Failed.
 */
private fun onTertiaryClick(onEvent: (DialogState) -> Unit) = onEvent(DialogState.Failed)
/**
 * The tapped LinkAnnotation is passed in, but the forwarded value depends only on which handler
 * runs: terms gives Ready.
 */
private fun onTermsTap(onEvent: (DialogState) -> Unit, link: LinkAnnotation) = onEvent(DialogState.Ready)
/**
 * Privacy gives Loading.
 */
private fun onPrivacyTap(onEvent: (DialogState) -> Unit, link: LinkAnnotation) = onEvent(DialogState.Loading)
