package app.settings

import app.breath.PrimaryButton
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.breath.BottomSpacer
import modifiers.onTap
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import ui.autosize.AutoSizeText
import text.AdaptiveTextConfig
import app.theme.AppColors
import app.theme.AppFontFamilies
import app.theme.AppFonts
import app.breath.HorizontalSpace
import app.breath.TintedIcon
import app.breath.VerticalSpace
import widgets.WeightSpace
import widgets.linkedStringResource

@Composable
fun iconPlaceholder(modifier: Modifier = Modifier, size: Float = 0.3f) {
    Image(
        painterResource(DrawableIds.sheetHeader),
        "",
        modifier.fillMaxWidth().height(280.dp).alpha(size),
        contentScale = ContentScale.Crop,
    )
}

// Only an enabled row reacts to taps and shows the trailing icon.
@Composable
private fun actionRow(
    enabled: Boolean = true,
    title: String,
    subtitle: String,
    value: String,
    onClick: () -> Unit,
) {
    Column(
        Modifier.fillMaxWidth().onTap(enabled = enabled, onClick = { onClick() }),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(title, style = AppFonts.titleStyle.copy(color = AppColors.textPrimary, fontSize = 18.sp))
            HorizontalSpace(5.dp)
            WeightSpace(1f)
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AutoSizeText(
                    subtitle,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    style = AppFonts.labelStyle.copy(
                        color = if (enabled) AppColors.accent() else AppColors.textPrimary,
                        fontSize = 16.sp,
                    ),
                    options = AdaptiveTextConfig.Options(enabled = true),
                )
                if (enabled) {
                    TintedIcon(painterResource(DrawableIds.rowActionIcon), Modifier.size(20.dp), AppColors.accent())
                }
            }
        }
        Text(value, style = AppFonts.bodyStyle.copy(color = AppColors.textSecondary.copy(alpha = 0.6f), fontSize = 13.sp))
    }
}

@Composable
fun settingsSection(
    sources: Int,
    selectedIndex: Int,
    saveFixedQuality: () -> Unit = {},
    updateQualityFromSource: (Int) -> Unit = {},
    applyCombinedQualityFilter: () -> Unit = {},
    updateOfflineMode: (Int) -> Unit = {},
    clearFavorites: () -> Unit = {},
) {
    Box(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(Color.White)
            .padding(bottom = 24.dp)
    ) {
        iconPlaceholder()
        CornerButton(
            Modifier.align(Alignment.TopEnd).padding(top = 20.dp, end = 20.dp),
            { saveFixedQuality() },
        )
        Column(
            Modifier.padding(start = 24.dp, top = 44.dp, end = 24.dp),
            verticalArrangement = Arrangement.spacedBy(30.dp),
        ) {
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(32.dp)) {
                    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        val settingsTitle = stringResource(ResourceIds.sheetTitle)
                        Text(settingsTitle, style = AppFonts.titleStyle.copy(color = AppColors.textPrimary, fontSize = 26.sp))
                        val description = linkedStringResource(
                            ResourceIds.sheetDescription,
                            arrayOf(),
                            SpanStyle(
                                color = AppColors.accent(),
                                fontFamily = AppFontFamilies.link,
                                textDecoration = TextDecoration.Underline,
                            ),
                            { _, _ -> clearFavorites() },
                        )
                        Text(
                            description,
                            style = AppFonts.bodyStyle.copy(color = AppColors.textPrimary.copy(alpha = 0.6f), fontSize = 15.sp),
                        )
                    }
                    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(28.dp)) {
                        actionRow(
                            false,
                            stringResource(ResourceIds.firstOptionTitle),
                            stringResource(ResourceIds.optionCountFormat, sources),
                            stringResource(ResourceIds.firstOptionValue),
                            {},
                        )
                        val fixedQualityDescriptionTemplate = stringResource(ResourceIds.secondOptionTitle)
                        val selectedSourceDescription = stringResource(ResourceIds.optionCountFormat, selectedIndex)
                        val selectedSourceDefaultDescription = stringResource(ResourceIds.secondOptionValue)
                        actionRow(
                            title = fixedQualityDescriptionTemplate,
                            subtitle = selectedSourceDescription,
                            value = selectedSourceDefaultDescription,
                            onClick = {
                                updateOfflineMode(selectedIndex)
                            },
                        )
                    }
                }
            }
            Column(Modifier.fillMaxWidth()) {
                PrimaryButton(
                    Modifier,
                    text = stringResource(ResourceIds.primaryActionLabel),
                    onClick = { updateQualityFromSource(selectedIndex) },
                )
                VerticalSpace(12.dp)
                Text(
                    stringResource(ResourceIds.secondaryActionLabel),
                    modifier = Modifier.fillMaxWidth().onTap(onClick = { applyCombinedQualityFilter() }),
                    textAlign = TextAlign.Center,
                    style = AppFonts.bodyStyle.copy(
                        color = AppColors.textPrimary.copy(alpha = 0.6f),
                        fontSize = 14.sp,
                        textDecoration = TextDecoration.Underline,
                    ),
                )
                BottomSpacer()
            }
        }
    }
}
