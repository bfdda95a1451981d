/*
 * Draws a full-screen in-app purchase paywall in Jetpack Compose from an IapState3 snapshot.
 * Purchase, restore, close and offer-dialog actions go out through onEvent as FlowEvent values,
 * and the screen does not act on them itself. IapScreen holds two pieces of local state: the
 * selected plan index and an expanded flag. PricingCard and FeatureItem hold no state: the
 * selection flows into each card's highlight and comes back through its onClick lambda. A size
 * check on the last spacer sets expanded once space runs short, which shrinks the cards and the
 * title.
 */
package app.iap.discountdialog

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.R
import ui.autosize.AutoSizeText
import ui.autosize.AutoSizeConfig
import app.breath.AppIcon
import app.breath.AppImage
import app.breath.StatusBarSpacer
import app.breath.WeightSpacer
import app.breath.WidthSpacer
import app.breath.safeClickable
import app.iap.FlowEvent
import app.iap.IapState3
import app.theme.AppColors
import app.theme.AppTypography
import app.util.dpToPx

/* ---------------- Pricing Card ---------------- */

@Composable
private fun PricingCard(
    selected: Boolean,
    title: String,
    price: String,
    unit: String,
    subtitle: String?,
    isHighlighted: Boolean,
    onClick: () -> Unit
) {
    // ConstraintLayout lets the badge be placed against the card's own edges so it can overlap the
    // card, which a plain Column could not do.
    ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
        val (card, badge) = createRefs()

        // Both tints are at 4% alpha, so the highlighted card differs from the other mainly by its
        // border and accent price color.
        val baseColor = if (isHighlighted) {
            AppColors.primary(0.04f)
        } else {
            AppColors.textPrimary.copy(alpha = 0.04f)
        }

        // Clickable comes before padding, so taps anywhere on the card, padding included, count.
        // The vertical padding drops from 16dp to 8dp when selected is true. IapScreen passes its
        // expanded flag as selected, not the plan selection.
        Box(
            modifier = Modifier
                .constrainAs(card) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                    // fillToConstraints makes the card span exactly from the parent's start to its
                    // end.
                    width = Dimension.fillToConstraints
                }
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(baseColor)
                .then(
                    if (isHighlighted) {
                        // The border is added after clip and background, so it follows the same
                        // 16dp rounded shape as the tint.
                        Modifier.border(2.dp, AppColors.primary(), RoundedCornerShape(16.dp))
                    } else {
                        Modifier
                    }
                )
                .clickable { onClick() }
                .padding(horizontal = 20.dp, vertical = if (selected) 8.dp else 16.dp)
        ) {
            // SpaceBetween pushes the title and price column to the start and the unit text to the
            // end.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    Text(
                        title,
                        style = AppTypography.bold.copy(color = AppColors.textPrimary, fontSize = 18.sp)
                    )
                    Spacer(Modifier.height(4.dp))
                    // Only the price line changes color with the highlight: accent when
                    // highlighted, otherwise half-transparent text color.
                    Text(
                        price,
                        style = AppTypography.regular.copy(
                            color = if (isHighlighted) AppColors.accent else AppColors.textPrimary.copy(alpha = 0.5f),
                            fontSize = 13.sp
                        )
                    )
                }
                Text(
                    unit,
                    style = AppTypography.bold.copy(color = AppColors.textPrimary, fontSize = 18.sp)
                )
            }
        }

        // IapScreen passes null for the second card, and for the first when savePercent is empty,
        // so those cards show no badge.
        if (subtitle != null) {
            // Badge sits centered on the top edge of the card, aligned to its end
            Box(
                modifier = Modifier
                    .constrainAs(badge) {
                        // With top and bottom both tied to card.top, half the badge lies above the
                        // card. Because the card's top is linked to the parent's top, that half
                        // also lies above this ConstraintLayout's top.
                        end.linkTo(card.end)
                        bottom.linkTo(card.top)
                        top.linkTo(card.top)
                    }
                    .background(
                        Brush.horizontalGradient(listOf(AppColors.gradientStart, AppColors.gradientEnd)),
                        RoundedCornerShape(8.dp)
                    )
                    .padding(horizontal = 12.dp, vertical = 4.dp)
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        subtitle,
                        style = AppTypography.bold.copy(color = AppColors.white, fontSize = 12.sp)
                    )
                    // The badge icon follows the text, 4dp apart, inside the gradient pill.
                    AppIcon(painterResource(R.drawable.ic_badge), Modifier.size(14.dp))
                }
            }
        }
    }
}

/* ---------------- Feature Item ---------------- */

@Composable
private fun FeatureItem(text: String) {
    // The 20dp start inset is on top of the 20dp horizontal padding of the column that hosts these
    // items.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The check icon is tinted with the primary color, matching the highlighted card's border.
        AppIcon(
            painterResource(R.drawable.ic_feature_check),
            Modifier.size(20.dp),
            AppColors.primary()
        )
        WidthSpacer(8.dp)
        Text(
            text,
            style = AppTypography.regular.copy(color = AppColors.textPrimary, fontSize = 14.sp)
        )
    }
}

/* ---------------- Main Screen ---------------- */

@Composable
fun IapScreen(
    state: IapState3,
    onEvent: (FlowEvent) -> Unit
) {
    val ctx = LocalContext.current
    // 0 selects the first card and 1 the second. remember keeps the value across recompositions
    // but not across configuration changes.
    var selected by remember { mutableIntStateOf(0) }
    // Only ever set from false to true in this screen, so once compact, the layout stays compact
    // for the life of this composition.
    var expanded by remember { mutableStateOf(false) }

    // Converted to pixels once so it can be compared directly with the pixel height that
    // onSizeChanged reports.
    val minSpacerHeight = dpToPx(5.dp)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.white)
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // The header has a fixed 240dp height. Its image is cropped to fill it, and the close
            // button and headline are stacked over it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(240.dp)
            ) {
                Image(
                    painterResource(R.drawable.img_iap_header),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                Box(modifier = Modifier.fillMaxSize()) {
                    Column {
                        // Keeps the close button below the status bar area.
                        StatusBarSpacer()
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp, vertical = 16.dp),
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // The tap only reports FlowEvent.Open to the caller; nothing here
                            // hides the screen.
                            AppIcon(
                                painterResource(R.drawable.ic_close),
                                Modifier
                                    .alpha(0.5f)
                                    .size(24.dp)
                                    .clickable { onEvent(FlowEvent.Open) }
                            )
                        }
                    }
                    // This Row and the close-button Column are both children of the same Box, so
                    // they overlap. The 80dp top padding places the headline independently of the
                    // status bar spacer.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 80.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        AppImage(painterResource(R.drawable.ic_laurel), Modifier.size(36.dp, 70.dp))
                        WidthSpacer(9.dp)
                        // A headline with no newline splits into a single element, so lines[0]
                        // always exists. For "A\nB", A is drawn at 42sp and B at 18sp. Any third
                        // or later line is dropped.
                        val lines = stringResource(R.string.iap_headline).split("\n")
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(
                                lines[0],
                                style = AppTypography.bold.copy(color = AppColors.white, fontSize = 42.sp)
                            )
                            if (lines.size > 1) {
                                Text(
                                    lines[1],
                                    style = AppTypography.bold.copy(color = AppColors.white, fontSize = 18.sp)
                                )
                            }
                        }
                        WidthSpacer(9.dp)
                        // scale(-1, 1) mirrors the second laurel horizontally, so the pair frames
                        // the headline symmetrically.
                        AppImage(
                            painterResource(R.drawable.ic_laurel),
                            Modifier
                                .size(36.dp, 70.dp)
                                .scale(-1f, 1f)
                        )
                    }
                }
            }

            // The gaps in this column are WeightSpacer calls with the values 40, 33, 12, 12, 68,
            // 10, 24, an optional 8, 12 and 24. The measured height of the last one drives
            // expanded.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                WeightSpacer(40f)

                // The trial title depends on the selected plan. With selected at 1 and only
                // firstPlanHasTrial true, the plain title is shown. && binds tighter than ||. When
                // expanded, the line height tightens to 1em.
                Text(
                    text = stringResource(
                        if (isFirstPlan(selected) && state.firstPlanHasTrial ||
                            isSecondPlan(selected) && state.secondPlanHasTrial
                        ) R.string.iap_title_trial else R.string.iap_title
                    ),
                    textAlign = TextAlign.Center,
                    lineHeight = if (expanded) 1.0.em else TextUnit.Unspecified,
                    style = AppTypography.bold.copy(color = AppColors.textPrimary, fontSize = 34.sp)
                )

                WeightSpacer(33f)
                FeatureItem(stringResource(R.string.iap_benefit_primary))
                WeightSpacer(12f)
                FeatureItem(stringResource(R.string.iap_benefit_secondary))
                WeightSpacer(12f)
                FeatureItem(stringResource(R.string.iap_benefit_extra))
                WeightSpacer(68f)

                // Currency and price are joined with no separator, so "$" and "9.99" give "$9.99"
                // before going into the format string.
                val firstPrice = stringResource(
                    R.string.iap_price_format,
                    state.firstPlanCurrency + state.firstPlanPrice
                )
                // In a special offer the unit slot repeats firstPrice. Otherwise it shows the
                // original price through iap_plan_price.
                PricingCard(
                    selected = expanded,
                    title = stringResource(R.string.iap_plan_first_title),
                    price = firstPrice,
                    unit = if (state.isSpecialOffer) firstPrice else stringResource(
                        R.string.iap_plan_price,
                        state.firstPlanCurrency + state.firstPlanOriginalPrice
                    ),
                    subtitle = if (state.savePercent.isNotEmpty()) {
                        // savePercent is passed into the badge format as it stands, with no added
                        // symbol.
                        stringResource(R.string.iap_save_format, state.savePercent)
                    } else {
                        null
                    },
                    isHighlighted = isFirstPlan(selected),
                    onClick = { selected = 0 }
                )

                WeightSpacer(10f)

                // The same joined currency and price string feeds both the price format and the
                // unit format of the second card.
                val secondPrice = state.secondPlanCurrency + state.secondPlanPrice
                PricingCard(
                    selected = expanded,
                    title = stringResource(R.string.iap_plan_second_title),
                    price = stringResource(R.string.iap_second_price_format, secondPrice),
                    unit = stringResource(R.string.iap_plan_price, secondPrice),
                    subtitle = null,
                    isHighlighted = isSecondPlan(selected),
                    onClick = { selected = 1 }
                )

                WeightSpacer(24f)

                // The notice and its own 8f spacer appear together, so the gap disappears when the
                // notice does.
                if (state.isSpecialOffer) {
                    AutoSizeText(
                        text = stringResource(R.string.iap_offer_notice),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        maxLines = 2,
                        style = AppTypography.medium.copy(
                            color = AppColors.textPrimary.copy(alpha = 0.5f),
                            fontSize = 14.sp
                        ),
                        sizeConfig = AutoSizeConfig()
                    )
                    WeightSpacer(8f)
                }

                // Unlike the title, the label ignores the selection: any trial on either plan
                // gives the trial label, unless a special offer is running. During a special offer
                // with a trial, the label is the plain continue text and the trial note below
                // carries the trial wording.
                val buttonLabel = if (!state.isSpecialOffer &&
                    (state.firstPlanHasTrial || state.secondPlanHasTrial)
                ) R.string.iap_start_trial else R.string.iap_continue

                // heightIn sets only a 56dp minimum, so the button can grow when the two-line
                // trial note is shown. safeClickable comes before padding, so the whole button
                // surface is tappable.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 56.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(AppColors.primary())
                        .safeClickable {
                            // The first plan buys the yearly product (Dismiss, as IapActivity3 names
                            // it); any other selection the monthly one (Retry).
                            if (isFirstPlan(selected)) {
                                onEvent(FlowEvent.Dismiss)
                            } else {
                                onEvent(FlowEvent.Retry)
                            }
                        }
                        .padding(horizontal = 16.dp, vertical = 6.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        AutoSizeText(
                            text = stringResource(buttonLabel).uppercase(),
                            modifier = Modifier,
                            maxLines = 1,
                            style = AppTypography.bold.copy(color = AppColors.white, fontSize = 18.sp)
                        )
                        // The note appears when either plan has a trial, but its text follows the
                        // selected plan. It passes "7" as the first argument and that plan's
                        // currency and price as the second.
                        if (state.isSpecialOffer && (state.firstPlanHasTrial || state.secondPlanHasTrial)) {
                            val trialNote = if (isFirstPlan(selected)) {
                                stringResource(
                                    R.string.iap_trial_note_first,
                                    "7",
                                    state.firstPlanCurrency + state.firstPlanPrice
                                )
                            } else {
                                stringResource(
                                    R.string.iap_trial_note_second,
                                    "7",
                                    state.secondPlanCurrency + state.secondPlanPrice
                                )
                            }
                            // maxLines 2 with AutoSizeConfig lets the note shrink to fit the
                            // button's width.
                            AutoSizeText(
                                text = trialNote,
                                modifier = Modifier,
                                textAlign = TextAlign.Center,
                                maxLines = 2,
                                style = AppTypography.regular.copy(color = AppColors.white, fontSize = 11.sp),
                                sizeConfig = AutoSizeConfig()
                            )
                        }
                    }
                }

                WeightSpacer(12f)

                // The lambdas are positional: the first reports Restore, the second Purchase2.
                PrivacyPanel2(
                    Modifier.fillMaxWidth(),
                    { onEvent(FlowEvent.Restore) },
                    { onEvent(FlowEvent.Purchase2) }
                )

                // Switch to the compact layout once the flexible bottom spacer gets too small
                WeightSpacer(
                    24f,
                    Modifier.onSizeChanged { size ->
                        if (!expanded && size.height < minSpacerHeight) {
                            // Expanding shrinks the card padding and the title line height, which
                            // can let this spacer grow past the threshold again. The !expanded
                            // guard and the one-way flip keep the layout from switching back and
                            // forth.
                            expanded = true
                        }
                    }
                )
            }
        }

        // Declared after the Column inside the outer Box, so the dialog draws over the whole
        // screen. It receives the first plan's price next to the offer fields, and its two
        // callbacks report Refresh and Close.
        if (state.showOffer) {
            IapOfferDialog(
                Modifier,
                state.firstPlanPrice,
                state.offerPrice,
                state.offerLabel,
                state.offerDetails,
                { onEvent(FlowEvent.Refresh) },
                { onEvent(FlowEvent.Close) }
            )
        }
    }
}
