package app.iap.discountdialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.breath.VerticalSpacer
import app.breath.throttleClickable
import app.iap.IapAction
import app.iap.IapFunctionState
import app.theme.AppColors
import app.theme.AppTypography

/**
 * The feature paywall (IapFunctionActivity): the feature pages of [IapFunctionState.headList], the
 * yearly and monthly plans with the prices the state holds, and the close, terms and privacy links.
 * The yearly plan sends [IapAction.YearBuy] (with the retention discount when the state has one),
 * the monthly plan [IapAction.Restore], the links [IapAction.ResetDiscount] (terms) and
 * [IapAction.Retry] (privacy), the close [IapAction.Dismiss].
 */
@Composable
fun iapFunctionScreen(state: IapFunctionState, onAction: (IapAction) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.background)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            Text(
                "\u2715",
                modifier = Modifier.padding(12.dp).throttleClickable { onAction(IapAction.Dismiss) },
                style = AppTypography.bold.copy(color = AppColors.textPrimary)
            )
        }
        // The page the paywall was opened for comes first.
        val pages = state.headList.sortedBy { if (it.index == state.initPageIndex) -1 else it.index }
        pages.forEach { item ->
            Image(painterResource(item.bgResId), contentDescription = null, modifier = Modifier.fillMaxWidth())
            Text(stringResource(item.titleId), textAlign = TextAlign.Center, style = AppTypography.title.copy(color = AppColors.textPrimary))
            Text(stringResource(item.descId), textAlign = TextAlign.Center, style = AppTypography.body.copy(color = AppColors.textPrimary))
            VerticalSpacer(16f)
        }
        val yearPrice = if (state.hasDiscount) {
            state.yearDiscountPriceUnit + state.yearDiscountPrice
        } else {
            state.yearPriceUnit + state.yearPrice
        }
        PlanButton(
            title = stringResource(R.string.plan_yearly),
            price = stringResource(R.string.price_per_year, yearPrice),
            badge = if (state.savePercent.isNotEmpty()) stringResource(R.string.save_percent, state.savePercent) else null,
            onClick = { onAction(IapAction.YearBuy(state.hasDiscount)) }
        )
        VerticalSpacer(12f)
        PlanButton(
            title = stringResource(R.string.plan_monthly),
            price = stringResource(R.string.price_per_month, state.monthPriceUnit + state.monthPrice),
            badge = null,
            onClick = { onAction(IapAction.Restore) }
        )
        VerticalSpacer(16f)
        Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
            Text(
                stringResource(R.string.terms_of_use),
                modifier = Modifier.throttleClickable { onAction(IapAction.ResetDiscount) },
                style = AppTypography.regular.copy(color = AppColors.textPrimary.copy(alpha = 0.5f))
            )
            Text(
                stringResource(R.string.privacy_policy),
                modifier = Modifier.throttleClickable { onAction(IapAction.Retry) },
                style = AppTypography.regular.copy(color = AppColors.textPrimary.copy(alpha = 0.5f))
            )
        }
        VerticalSpacer(24f)
    }
}

@Composable
private fun PlanButton(title: String, price: String, badge: String?, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(AppColors.primary)
            .throttleClickable(onClick = onClick)
            .padding(16.dp)
    ) {
        Text(title, style = AppTypography.bold.copy(color = AppColors.white))
        Text(price, style = AppTypography.medium.copy(color = AppColors.white))
        badge?.let { Text(it, style = AppTypography.regular.copy(color = AppColors.white)) }
    }
}
