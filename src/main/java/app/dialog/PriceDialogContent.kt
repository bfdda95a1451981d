/*
 * Builds a purchase offer card in Compose: a header image, a title with one part highlighted, a
 * subtitle, a note, a formatted price line, a confirm button, and a close button in the top-right
 * corner. The only local state is isAnnual. It is read once from PurchaseManager and selects the
 * button label. Confirm and close only call the lambdas passed in, so the caller handles tracking
 * and dismissal.
 */
package app.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.breath.AppIcon
import app.breath.BreathButton
import app.breath.HeightSpacer
import widget.formatPrice
import app.breath.highlightedText
import app.iap.PurchaseManager
import app.theme.AppColors
import app.theme.AppFonts
import app.theme.AppTypography
import app.breath.CloseButton
import app.ui.AlertDialogSpacer

@Composable
fun priceDialogContent(
    price: String,
    priceUnit: String,
    onConfirm: () -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    val context = LocalContext.current
    // remember keeps the first eligibility result across recompositions, and nothing here writes
    // to it, so the label stays fixed while this composition lives.
    val isAnnual = remember {
        mutableStateOf(PurchaseManager.isEligibleForOffer(context))
    }

    // The Box lets the close button overlay the column. Only the top corners are rounded, and the
    // surface colour is clipped to that shape.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(AppColors.surface)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 24.dp)
        ) {
            AppIcon(
                painterResource(DrawableIds.headerImage),
                Modifier.size(80.dp),
            )

            HeightSpacer(12.dp)

            // The highlight is resolved first because the title's format string takes it as an
            // argument. Passing the same string to highlightedText then lets that span get the
            // accent colour and display font at the same 26sp size as the rest of the title.
            val highlight = stringResource(ResourceIds.titleHighlight, StringDecoder.decode("", ""))
            val title = stringResource(ResourceIds.title, highlight)
            // Title with the highlighted part drawn in the accent span style
            Text(
                text = highlightedText(
                    title,
                    SpanStyle(
                        color = AppColors.accent(),
                        fontSize = 26.sp,
                        fontFamily = AppFonts.display,
                    ),
                    highlight = highlight,
                ),
                fontSize = 26.sp,
                style = AppTypography.title.copy(color = AppColors.onSurface),
            )

            HeightSpacer(16.dp)

            Text(
                text = stringResource(ResourceIds.subtitle),
                fontSize = 16.sp,
                style = AppTypography.body.copy(color = AppColors.onSurface),
            )

            // The note reuses title typography but in the accent colour, so it reads as emphasis
            // under the plain-body subtitle.
            Text(
                text = stringResource(ResourceIds.note, StringDecoder.decode("", "")),
                fontSize = 16.sp,
                style = AppTypography.title.copy(color = AppColors.accent()),
            )

            HeightSpacer(36.dp)

            // The unit is prepended to the price before formatting, for example "$" + "9.99" gives
            // "$9.99". The result fills the priceInfo format string, which is centred and drawn at
            // 60% alpha.
            Text(
                text = stringResource(
                    ResourceIds.priceInfo,
                    formatPrice(priceUnit + price, context)
                ),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                textAlign = TextAlign.Center,
                style = AppTypography.body.copy(
                    color = AppColors.onSurface.copy(alpha = 0.6f),
                    fontSize = 14.sp,
                ),
            )

            HeightSpacer(12.dp)

            // isAnnual chooses between the two label resources, and uppercase() applies
            // invariant-locale casing to the chosen text.
            BreathButton(
                modifier = Modifier,
                text = stringResource(
                    if (isAnnual.value) ResourceIds.actionLabelAlt else ResourceIds.actionLabel
                ).uppercase(),
                onClick = {
                    onConfirm()
                }
            )

            AlertDialogSpacer()
        }

        // The close button comes after the Column, so it draws on top of it. Its 20dp end inset
        // matches the column's horizontal padding.
        CloseButton(
            Modifier
                .align(Alignment.TopEnd)
                .padding(top = 20.dp, end = 20.dp)
        ) {
            onDismiss()
        }
    }
}
