/*
 * Renders the gender step of a guide flow in Compose: a title, a subtitle, three selectable option
 * rows and a bottom button. GuideGenderPage reads GuideState and reports every tap through
 * onEvent. GenderItem draws one row whose colors, border and check mark depend on its selected
 * flag. When the page is at index 0 and genderAnimEnd is false, the rows slide in from the right
 * edge one after another and the other content fades in, then OnClickNext is sent. Once
 * genderAnimEnd is true, offsets and fading are bypassed and everything draws in place.
 */
package app.guidepage

import android.os.Build
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.breath.HeightSpacer
import app.breath.WidthSpacer
import app.breath.appIcon
import app.guide2.GuideEvent
import app.guide2.GuideState
import app.theme.AppColors
import app.theme.AppTextStyles
import app.util.pxToDp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.autosize.AutoSizeConfig
import ui.autosize.AutoSizeText

/**
 * One option row; the selected flag alone switches fill, border, text and icon colors and shows
 * the trailing check mark, while onClick fires for taps in either state.
 */
@Composable
fun GenderItem(
    modifier: Modifier = Modifier,
    iconRes: Int,
    genderText: String,
    selected: Boolean = false,
    onClick: () -> Unit,
) {
    // The selected fill is drawn on top of the plain white background set earlier in the modifier
    // chain, so it never shows through to whatever lies behind the row.
    val backgroundColor = if (selected) AppColors.getThemeColor(0.06f) else Color.White
    val borderColor = if (selected) AppColors.getThemeColor() else Color.Transparent
    val textColor = if (selected) AppColors.getThemeColor() else AppColors.colorC
    val iconTint = if (selected) AppColors.getThemeColor() else AppColors.colorC

    // 低于 Android P 时使用较小的阴影高度
    val shadowElevation = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) 1.dp else 20.dp

    // Order matters here: shadow comes before clip so it is not cut off, clip comes before the
    // backgrounds so they get rounded corners, and padding comes last so the click area covers the
    // whole 80dp row.
    Row(
        modifier = modifier
            .shadow(
                elevation = shadowElevation,
                shape = RoundedCornerShape(16.dp),
                ambientColor = AppColors.shadowColor.copy(alpha = 0.15f),
                spotColor = AppColors.shadowColor.copy(alpha = 0.15f),
            )
            .height(80.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .background(backgroundColor)
            .border(2.dp, borderColor, RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 图标
        if (iconRes != 0) {
            // An iconRes of 0 means no leading icon and no spacer, which is how the third option
            // is drawn.
            appIcon(
                painter = painterResource(id = iconRes),
                tint = iconTint
            )
            WidthSpacer(11.dp)
        }
        // 性别文字
        AutoSizeText(
            text = genderText,
            modifier = Modifier.weight(1f),
            maxLines = 2,
            style = AppTextStyles.baseStyle.copy(color = textColor, fontSize = 18.sp),
            sizeConfig = AutoSizeConfig()
        )

        // 选中勾号（仅选中状态显示）
        if (selected) {
            // Because the text before it takes weight 1f, the check mark is pushed to the row's
            // end.
            appIcon(
                painter = painterResource(id = DrawableIds.icCheck),
                modifier = Modifier
                    .clip(RoundedCornerShape(100.dp))
                    .background(Color.White)
                    .size(24.dp),
                tint = AppColors.getThemeColor()
            )
        }
    }
}

/**
 * Rows map to gender values 1, 2 and 3, and state.gender is compared with each one, so any other
 * value leaves no row selected.
 */
@Composable
fun GuideGenderPage(
    state: GuideState,
    onEvent: (GuideEvent) -> Unit
) {
    val context = LocalContext.current
    // Each row starts one screen width to the right, in pixels. On a 1080 px wide screen a row
    // starts 1080 px off and is converted with pxToDp when applied.
    val alphaInit = context.resources.displayMetrics.widthPixels.toFloat()
    // 选项的水平偏移（像素），从屏幕宽度动画到 0
    val alpha1 = remember { Animatable(alphaInit) }
    val alpha2 = remember { Animatable(alphaInit) }
    val alpha3 = remember { Animatable(alphaInit) }

    // Fades the title, subtitle and button from transparent to opaque.
    val contentAlpha = remember { Animatable(0f) }

    // After genderAnimEnd the Animatable's value is ignored, so this content stays fully opaque
    // even though contentAlpha would restart at 0.
    val animAlpha = if (!state.genderAnimEnd) {
        contentAlpha.value
    } else {
        1f
    }

    val selectedGender = state.gender

    // Keyed on pageIndex, the effect reruns whenever the index changes, but it animates only at
    // index 0 before the animation has ended.
    LaunchedEffect(state.pageIndex) {
        if (state.pageIndex != 0 || state.genderAnimEnd) {
            return@LaunchedEffect
        }
        // The three slides run in parallel with durations of 300, 600 and 900 ms, so the rows land
        // in order. Only the slowest slide, at 900 ms, sends OnClickNext; if the effect is
        // cancelled first, that event is never sent.
        launch { alpha1.animateTo(0f, animationSpec = tween(300)) }
        launch { alpha2.animateTo(0f, animationSpec = tween(600)) }
        launch {
            alpha3.animateTo(0f, animationSpec = tween(900))
            onEvent(GuideEvent.OnClickNext)
        }

        // This runs alongside the slides, so the fade covers roughly 300 to 600 ms, starting just
        // as the first row arrives.
        delay(300)
        contentAlpha.animateTo(1f, tween(300))
    }

    Column(
        modifier = Modifier.fillMaxHeight(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // 标题与副标题
        GuideTitle(
            modifier = Modifier.graphicsLayer { alpha = animAlpha },
            title = stringResource(id = ResourceIds.genderTitle)
        )
        HeightSpacer(12.dp)
        GuideSubtitle(
            Modifier.graphicsLayer { alpha = animAlpha },
            subtitle = stringResource(id = ResourceIds.genderSubtitle)
        )

        // Takes the height left between the subtitle and the bottom spacer; the inner column uses
        // 85% of it and is centered.
        Box(
            Modifier
                .weight(1f)
                .fillMaxHeight()
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.85f)
                    .align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Each row's x offset follows its own Animatable only while genderAnimEnd is
                // false; after that it is fixed at 0.
                Column(
                    Modifier
                        .padding(horizontal = 25.dp)
                        .weight(1f)
                ) {
                    // 男性选项（gender=1）
                    GenderItem(
                        modifier = Modifier
                            .offset(x = if (!state.genderAnimEnd) pxToDp(alpha1.value) else 0.dp),
                        iconRes = DrawableIds.icMale,
                        genderText = stringResource(id = ResourceIds.male),
                        selected = selectedGender == 1,
                        onClick = { onEvent(GuideEvent.OnClickGender(1)) }
                    )
                    HeightSpacer(16.dp)

                    // 女性选项（gender=2）
                    GenderItem(
                        modifier = Modifier
                            .offset(x = if (!state.genderAnimEnd) pxToDp(alpha2.value) else 0.dp),
                        iconRes = DrawableIds.icFemale,
                        genderText = stringResource(id = ResourceIds.female),
                        selected = selectedGender == 2,
                        onClick = { onEvent(GuideEvent.OnClickGender(2)) }
                    )
                    HeightSpacer(16.dp)

                    // 其他性别选项（gender=3，无图标）
                    GenderItem(
                        modifier = Modifier
                            .offset(x = if (!state.genderAnimEnd) pxToDp(alpha3.value) else 0.dp),
                        iconRes = 0,
                        genderText = stringResource(id = ResourceIds.otherGender),
                        selected = selectedGender == 3,
                        onClick = { onEvent(GuideEvent.OnClickGender(3)) }
                    )
                }
            }
        }
        HeightSpacer(26.dp)

        // Fades in with the title, and sends OnClickContinue whether or not a gender has been
        // chosen.
        GuideBottomButton(
            Modifier.graphicsLayer { alpha = animAlpha },
            onClick = {
                onEvent(GuideEvent.OnClickContinue)
            }
        )
    }
}
