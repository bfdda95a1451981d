package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintSet
import app.breath.AppIcon
import components.AppSpacerH
import components.AppSpacerW
import components.LabelBox
import components.isRtlLayoutDirection
import app.state2.CalendarSelectedMonthData
import app.state2.ComboDetailData
import app.breath.appClickable
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.theme.AppColors
import theme.TextStyleHolder

private val decodedKeyA = StringDecoder.decode("", "")
private val decodedKeyB = StringDecoder.decode("", "")

// ─────────────────────────────────────────────
//  Root layout
// ─────────────────────────────────────────────
@Composable
private fun layoutContent(
    modifier    : Modifier,
    detailData  : ComboDetailData,
    monthData   : () -> CalendarSelectedMonthData,
    onAction    : (Any?) -> Unit
) {
    val calendarData = monthData()
    val context = LocalContext.current
    val isRtl = isRtlLayoutDirection()
    val baseModifier = modifier.applyDefaultShadow()

    // Root chrome — shadow + background + width, then click and inner padding
    val rootModifier = baseModifier
        .background(AppColors.cardBackground, RoundedCornerShape(24.dp))
        .fillMaxWidth()
        .appClickable { showRangeToast(context, onAction, calendarData) }
        .padding(horizontal = 16.dp, vertical = 20.dp)

    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = rootModifier
    ) {
        // Icon column; non-VIP users also get the count label below the icon
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            AppIcon(
                painterResource(if (detailData.isVip) DrawableIds.comboVip else DrawableIds.comboDefault),
                Modifier.size(60.dp)
            )
            if (!detailData.isVip) {
                // The label's constraints depend on the layout direction
                val constraintSet = if (isRtl) {
                    ConstraintSet { rtlConstraints(this) }
                } else {
                    ConstraintSet { ltrConstraints(this) }
                }
                ConstraintLayout(constraintSet) {
                    Text(
                        text     = detailData.count.toString(),
                        modifier = Modifier.layoutId(StringDecoder.decode("", "")),
                        style    = TextStyleHolder.valueStyle.copy(
                            color     = AppColors.contentColor.copy(alpha = 0.5f),
                            fontSize  = 12.sp,
                            fontStyle = FontStyle.Normal
                        )
                    )
                    Text(
                        text     = StringDecoder.decode("", ""),
                        modifier = Modifier.layoutId(StringDecoder.decode("", "")),
                        style    = TextStyleHolder.smallStyle.copy(
                            color    = AppColors.contentColor.copy(alpha = 0.5f),
                            fontSize = 8.sp
                        )
                    )
                    Text(
                        text     = StringDecoder.decode("", ""),
                        modifier = Modifier.layoutId(StringDecoder.decode("", "")),
                        style    = TextStyleHolder.valueStyle.copy(
                            color     = AppColors.contentColor.copy(alpha = 0.5f),
                            fontSize  = 12.sp,
                            fontStyle = FontStyle.Normal
                        )
                    )
                }
            }
        }

        AppSpacerW(12.dp)

        Column(modifier = Modifier.weight(1f)) {
            val title = stringResource(ResourceIds.comboTitle)

            Text(
                text  = title,
                style = TextStyleHolder.titleStyle.copy(color = AppColors.contentColor, fontSize = 18.sp)
            )

            if (detailData.isVip) {
                val noRecordStrip = stringResource(ResourceIds.comboVipSubtitle)
                Text(
                    text     = noRecordStrip,
                    modifier = Modifier,
                    style    = TextStyleHolder.subtitleStyle.copy(
                        color    = AppColors.contentColor.copy(alpha = 0.5f),
                        fontSize = 12.sp
                    )
                )
            } else {
                val noRecordStrip = stringResource(ResourceIds.comboSubtitleFormat, StringDecoder.decode("", ""))
                Text(
                    text     = noRecordStrip,
                    modifier = Modifier,
                    style    = TextStyleHolder.subtitleStyle.copy(
                        color    = AppColors.contentColor.copy(alpha = 0.5f),
                        fontSize = 12.sp
                    )
                )
            }

            if (!detailData.isVip) {
                AppSpacerH(12.dp)
                val actionText = stringResource(ResourceIds.comboAction)
                LabelBox(
                    Modifier
                        .height(32.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(AppColors.contentColor),
                    actionText,
                    AppColors.cardBackground,
                    TextStyleHolder.buttonStyle.copy(fontSize = 15.sp)
                )
            }
        }
    }
}
