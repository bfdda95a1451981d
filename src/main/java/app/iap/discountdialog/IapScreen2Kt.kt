/*
 * Renders a full-screen subscription paywall in Compose: a cropped header image, a title, an
 * optional trial banner, a feature checklist, two selectable pricing cards, a purchase button,
 * terms and privacy links, and an optional offer dialog. The only local state is the selected plan
 * index, 0 for the first card and 1 for the second. That index drives the banner, the card
 * highlight, the trial terms under the button and which purchase event fires. All text and flags
 * come from IapState2, and every user action goes out through onEvent as an IapEvent, so the
 * screen never starts a purchase itself.
 */
package app.iap.discountdialog

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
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
import app.R
import app.iap.IapEvent
import app.iap.IapState2
import app.theme.AppColors
import app.theme.AppTypography
import app.breath.LottieImage
import app.breath.StatusBarSpace
import app.breath.TintIcon
import app.breath.VerticalSpacer
import app.breath.throttleClickable
import ui.autosize.AutoSizeText
import app.ui.text.LinkedText
import ui.autosize.AutoSizeConfig
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.delay

/**
 * Index 0 maps to the first pricing card, and selectedIndex starts at 0, so the first plan is
 * preselected on every fresh composition.
 */
fun isFirstPlan(index: Int): Boolean = index == 0

fun isSecondPlan(index: Int): Boolean = index == 1

@Composable
fun IapScreen2(state: IapState2, onEvent: (IapEvent) -> Unit) {
    val context: Context = LocalContext.current
    // Only the two card click handlers write this value, so it is always 0 or 1. It uses remember
    // rather than rememberSaveable, so it falls back to 0 when the activity is recreated or the
    // screen leaves composition.
    var selectedIndex by remember { mutableIntStateOf(0) }

    // A Box is used so the header image is layered under the column and the offer dialog is
    // layered over everything else.
    Box(modifier = Modifier.fillMaxSize().background(AppColors.white)) {
        // The image has a fixed 280dp height and is cropped to the full width. It does not take
        // part in the column's layout, so the content scrolls over it only visually.
        Image(
            painter = painterResource(R.drawable.iap_top_bg),
            contentDescription = "",
            modifier = Modifier.fillMaxWidth().height(280.dp),
            contentScale = ContentScale.Crop
        )
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp)) {
            StatusBarSpace()
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                TintIcon(
                    painterResource(R.drawable.ic_close),
                    Modifier.alpha(0.5f).size(24.dp).clickable { onEvent(IapEvent.Close) }
                )
                // The weighted spacer takes the remaining row width, which keeps the close icon
                // pinned to the start edge.
                Spacer(modifier = Modifier.weight(1f))
            }
            VerticalSpacer(28f)
            Text(
                text = stringResource(R.string.iap_title),
                textAlign = TextAlign.Center,
                style = AppTypography.bold.copy(color = AppColors.textPrimary, fontSize = 32.sp)
            )
            VerticalSpacer(26f)
            // Kotlin's && binds tighter than ||, so the banner shows only when the currently
            // selected plan has a trial. For example, with firstPlanHasTrial true and
            // secondPlanHasTrial false, tapping the second card removes the banner. Everything
            // below then moves up by the banner height plus 14dp.
            if (isFirstPlan(selectedIndex) && state.firstPlanHasTrial || isSecondPlan(selectedIndex) && state.secondPlanHasTrial) {
                Box(
                    modifier = Modifier.background(
                        Brush.horizontalGradient(listOf(AppColors.bannerGradientStart, AppColors.bannerGradientEnd)),
                        RoundedCornerShape(12.dp)
                    )
                ) {
                    Box(modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            TintIcon(painterResource(R.drawable.ic_check), Modifier.size(20.dp), AppColors.white)
                            // The trial length is passed as the fixed text "7" and is not read
                            // from state.
                            Text(
                                text = stringResource(R.string.free_trial_days, "7"),
                                style = AppTypography.medium.copy(color = AppColors.white, fontSize = 14.sp)
                            )
                        }
                    }
                    // This is declared after the padded content, so the light sweep draws on top
                    // of the text. matchParentSize makes it fill the banner without changing the
                    // banner's measured size.
                    if (!state.lightEffectDisabled) {
                        IapLightBg(modifier = Modifier.matchParentSize().alpha(0.7f))
                    }
                }
                VerticalSpacer(14f)
            }
            FeatureItem(stringResource(R.string.iap_feature_1))
            VerticalSpacer(14f)
            FeatureItem(stringResource(R.string.iap_feature_2))
            VerticalSpacer(14f)
            FeatureItem(stringResource(R.string.iap_feature_3))
            VerticalSpacer(14f)
            FeatureItem(stringResource(R.string.iap_feature_4))
            VerticalSpacer(14f)
            FeatureItem(stringResource(R.string.iap_feature_5))
            VerticalSpacer(147f)

            // Currency and amount are joined with no separator, so "$" and "59.99" become
            // "$59.99". The same joining is used for every price on this screen.
            val firstSubtitle = stringResource(R.string.price_per_year, state.firstCurrency + state.firstPrice)
            val firstTitle = stringResource(R.string.plan_yearly)
            // In trial-terms mode the right-hand price repeats the per-year subtitle. Otherwise it
            // shows the original price through price_plain.
            val firstPriceText = if (state.showTrialTerms) {
                firstSubtitle
            } else {
                stringResource(R.string.price_plain, state.firstCurrency + state.firstOriginalPrice)
            }
            // A non-empty discountLabel yields the save-percent badge. A null badge makes
            // PricingCard skip the badge entirely.
            val firstBadge = if (state.discountLabel.isNotEmpty()) {
                stringResource(R.string.save_percent, state.discountLabel)
            } else {
                null
            }
            PricingCard(
                title = firstTitle,
                subtitle = firstSubtitle,
                priceText = firstPriceText,
                badge = firstBadge,
                selected = isFirstPlan(selectedIndex),
                onClick = { selectedIndex = 0 }
            )
            VerticalSpacer(10f)
            // The second card builds all three of its strings from this one joined price, and it
            // never gets a badge.
            val secondPrice = state.secondCurrency + state.secondPrice
            val secondTitle = stringResource(R.string.plan_monthly)
            val secondSubtitle = stringResource(R.string.price_per_month, secondPrice)
            val secondPriceText = stringResource(R.string.price_plain, secondPrice)
            PricingCard(
                title = secondTitle,
                subtitle = secondSubtitle,
                priceText = secondPriceText,
                badge = null,
                selected = isSecondPlan(selectedIndex),
                onClick = { selectedIndex = 1 }
            )
            VerticalSpacer(24f)
            // The trial note only appears in trial-terms mode. AutoSizeText may shrink it to fit
            // within two lines.
            if (state.showTrialTerms) {
                AutoSizeText(
                    text = stringResource(R.string.trial_note),
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    style = AppTypography.regular.copy(
                        color = AppColors.textPrimary.copy(alpha = 0.5f),
                        fontSize = 14.sp
                    ),
                    sizeConfig = AutoSizeConfig()
                )
                VerticalSpacer(8f)
            }
            // The label depends on whether either plan has a trial, not on which card is selected.
            // With showTrialTerms false and only secondPlanHasTrial true, the label is
            // start_free_trial even while the first card is selected.
            val buttonTextRes = if (!state.showTrialTerms && (state.firstPlanHasTrial || state.secondPlanHasTrial)) {
                R.string.start_free_trial
            } else {
                R.string.continue_text
            }
            // Modifier order matters here. clip comes before background so the fill is rounded,
            // and throttleClickable comes before padding so the padded area is also tappable.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 56.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(AppColors.brandColor())
                    .throttleClickable {
                        // Any index other than 0 sends the second-plan purchase event.
                        if (isFirstPlan(selectedIndex)) {
                            onEvent(IapEvent.PurchaseFirstPlan)
                        } else {
                            onEvent(IapEvent.PurchaseSecondPlan)
                        }
                    }
                    .padding(horizontal = 16.dp, vertical = 6.dp),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    AutoSizeText(
                        text = stringResource(buttonTextRes).uppercase(),
                        modifier = Modifier,
                        maxLines = 1,
                        style = AppTypography.bold.copy(color = AppColors.white, fontSize = 18.sp)
                    )
                    // This line appears when either plan has a trial. Its trial length and price
                    // follow the selected card, not which plan owns the trial.
                    if (state.showTrialTerms && (state.firstPlanHasTrial || state.secondPlanHasTrial)) {
                        val trialTerms = if (isFirstPlan(selectedIndex)) {
                            stringResource(R.string.trial_then_first_price, "7", state.firstCurrency + state.firstPrice)
                        } else {
                            stringResource(R.string.trial_then_second_price, "7", state.secondCurrency + state.secondPrice)
                        }
                        AutoSizeText(
                            text = trialTerms,
                            modifier = Modifier,
                            textAlign = TextAlign.Center,
                            maxLines = 2,
                            style = AppTypography.medium.copy(color = AppColors.white, fontSize = 11.sp),
                            sizeConfig = AutoSizeConfig()
                        )
                    }
                }
            }
            VerticalSpacer(12f)
            PrivacyPanel2(
                modifier = Modifier.fillMaxWidth(),
                onClickTerms = { onEvent(IapEvent.ClickTerms) },
                onClickPrivacy = { onEvent(IapEvent.ClickPrivacy) }
            )
            VerticalSpacer(24f)
        }
        // The dialog is emitted last in the outer Box, so it draws above the column. It receives
        // the first plan's price without the currency prefix that the cards use.
        if (state.showOfferDialog) {
            IapOfferDialog(
                Modifier,
                state.firstPrice,
                state.dialogTitle,
                state.dialogMessage,
                state.dialogButtonText,
                { onEvent(IapEvent.DialogPrimaryAction) },
                { onEvent(IapEvent.DialogSecondaryAction) }
            )
        }
    }
}

/**
 * Loops a Lottie light sweep, loaded from a raw resource, into the given modifier. It is used as
 * the trial banner's overlay.
 */
@Composable
private fun IapLightBg(modifier: Modifier) {
    // The composition is null until the raw resource has loaded. Because the effect below is keyed
    // on it, the effect restarts once the value arrives.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.iap_light))
    val lottieAnimatable = rememberLottieAnimatable()

    // Plays the light sweep once per second while a composition is available
    LaunchedEffect(composition) {
        if (composition == null) {
            return@LaunchedEffect
        }
        // The loop only ends when the effect is cancelled, either because this composable leaves
        // composition or because the composition key changes. Each cycle lasts one full play of
        // the animation plus 1000ms of idle time.
        while (true) {
            lottieAnimatable.animate(composition, iterations = 1, speed = 1f)
            delay(1000L)
        }
    }
    // Progress is passed as a lambda, so its value is read when LottieImage invokes it, not at
    // this call site.
    LottieImage(modifier, lottieAnimatable.composition, { lottieAnimatable.progress }, ContentScale.Crop)
}

/**
 * Builds a single line with two underlined, clickable spans, the terms label and the privacy
 * label, separated by a divider. Each span reports to its own callback.
 */
@Composable
fun PrivacyPanel2(modifier: Modifier, onClickTerms: () -> Unit, onClickPrivacy: () -> Unit) {
    val terms = stringResource(R.string.terms_of_use)
    val privacy = stringResource(R.string.privacy_policy)
    // The remember keys include both callbacks, so the links are rebuilt whenever a caller passes
    // new lambdas. Without those keys, the clickable spans could keep calling stale callbacks.
    val annotatedText = remember(terms, privacy, onClickTerms, onClickPrivacy) {
        buildAnnotatedString {
            // Each start offset is read from length before the append, so the link range covers
            // exactly the appended label. For example, a 5-character terms label gives the range 0
            // to 5, and the 3-character divider then starts the privacy link at 8.
            val termsStart = length
            withStyle(
                SpanStyle(
                    color = AppColors.textPrimary.copy(alpha = 0.5f),
                    textDecoration = TextDecoration.Underline
                )
            ) {
                append(terms)
            }
            addLink(LinkAnnotation.Clickable("terms") { onClickTerms() }, termsStart, length)
            // The divider gets no link annotation, so tapping it triggers neither callback.
            append(" " + "\uff5c" + " ")
            val privacyStart = length
            withStyle(
                SpanStyle(
                    color = AppColors.textPrimary.copy(alpha = 0.5f),
                    textDecoration = TextDecoration.Underline
                )
            ) {
                append(privacy)
            }
            addLink(LinkAnnotation.Clickable("privacy") { onClickPrivacy() }, privacyStart, length)
        }
    }
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        val style = AppTypography.regular.copy(
            color = AppColors.textPrimary.copy(alpha = 0.5f),
            fontSize = 14.sp
        )
        // softWrap false and maxLines 1 keep both links on one line instead of letting them wrap
        // apart.
        LinkedText(
            text = annotatedText,
            modifier = Modifier,
            softWrap = false,
            maxLines = 1,
            style = style
        )
    }
}

/**
 * Draws one checklist row: a brand-tinted check icon followed by medium-weight text, indented 10dp
 * from the start.
 */
@Composable
private fun FeatureItem(text: String) {
    Row(
        modifier = Modifier.padding(start = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        TintIcon(painterResource(R.drawable.ic_check), Modifier.size(20.dp), AppColors.brandColor())
        Text(
            text = text,
            style = AppTypography.medium.copy(color = AppColors.textPrimary, fontSize = 14.sp)
        )
    }
}

/**
 * Draws one selectable plan card with a title and subtitle on the left and a price on the right.
 * An optional badge is overlaid on the card's top edge. Selection adds a 2dp primary border and
 * tints the subtitle, and tapping anywhere on the card calls onClick.
 */
@Composable
private fun PricingCard(
    title: String,
    subtitle: String,
    priceText: String,
    badge: String?,
    selected: Boolean,
    onClick: () -> Unit
) {
    ConstraintLayout {
        val (cardRef, badgeRef) = createRefs()
        // The card is constrained to the parent's start and end and fills the width, so the
        // ConstraintLayout takes its size from the card.
        Box(
            modifier = Modifier
                .constrainAs(cardRef) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(
                    if (selected) {
                        AppColors.primary.copy(alpha = 0.04f)
                    } else {
                        // An unselected card gets a fixed dark color at 4% alpha and no border. A
                        // selected card gets the primary color at the same alpha.
                        Color(0xFF2A2D35).copy(alpha = 0.04f)
                    }
                )
                .then(
                    if (selected) {
                        // The border comes after clip and background, but before clickable and
                        // padding, so it is drawn at the card's outer rounded edge. For an
                        // unselected card, then(Modifier) adds nothing.
                        Modifier.border(2.dp, AppColors.primary, RoundedCornerShape(12.dp))
                    } else {
                        Modifier
                    }
                )
                .clickable { onClick() }
                .padding(horizontal = 20.dp, vertical = 16.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    Text(
                        text = title,
                        style = AppTypography.bold.copy(color = AppColors.textPrimary, fontSize = 18.sp)
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = subtitle,
                        style = AppTypography.medium.copy(
                            color = if (selected) AppColors.primary else AppColors.textPrimary.copy(alpha = 0.5f),
                            fontSize = 13.sp
                        )
                    )
                }
                Text(
                    text = priceText,
                    style = AppTypography.bold.copy(color = AppColors.textPrimary, fontSize = 18.sp)
                )
            }
        }
        if (badge != null) {
            // Badge sits on the card's top edge, aligned to its end
            Box(
                modifier = Modifier
                    .constrainAs(badgeRef) {
                        // Linking both the top and bottom to the card's top centres the badge
                        // vertically on that edge, so half of it sits above the card.
                        end.linkTo(cardRef.end)
                        top.linkTo(cardRef.top)
                        bottom.linkTo(cardRef.top)
                    }
                    .background(
                        Brush.horizontalGradient(listOf(AppColors.badgeGradientStart, AppColors.badgeGradientEnd)),
                        RoundedCornerShape(8.dp)
                    )
                    .padding(horizontal = 10.dp, vertical = 3.dp)
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = badge,
                        style = AppTypography.bold.copy(color = AppColors.white, fontSize = 14.sp)
                    )
                    // No tint color is passed here, unlike the other TintIcon calls in this file
                    // that pass one.
                    TintIcon(painterResource(R.drawable.ic_discount), Modifier.size(14.dp))
                }
            }
        }
    }
}
