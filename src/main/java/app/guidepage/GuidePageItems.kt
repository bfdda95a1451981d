/*
 * Shared Compose pieces for the guide screens: a pressable bottom button, a centered title and
 * subtitle, a top bar with back and quit actions, a faint pill-shaped selection backdrop, and a
 * large value with a smaller unit label. Each takes an optional caller modifier and reads colors
 * and type from the app theme. Only the bottom button keeps state: its press state drives both a
 * scale animation and a feedback call. The toolbar passes its two taps straight to the caller's
 * lambdas.
 */
package app.guidepage

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.breath.appIconSupportRtl
import app.breath.rememberRippleLocal
import feedback.performPressFeedback
import app.theme.AppColors
import app.theme.AppTypography

/**
 * Guide页面共用 UI Items
 * 包含标题、副标题、工具栏、底部按钮等组件
 */

/**
 * Guide底部按钮
 */
@Composable
fun GuideBottomButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    enabled: Boolean = true,
    isAlternate: Boolean = false
) {
    // When isAlternate is true the button shows the questionnaire "next" text; otherwise it shows
    // the usual guide button text.
    val textResId = if (isAlternate) ResourceIds.resQuestionnaireNext else ResourceIds.resGuideButton
    val buttonText = stringResource(textResId)

    // 禁用状态下透明度降低
    val textColor = if (enabled) Color.Black else Color.Black.copy(alpha = 0.5f)

    // 动画效果
    val context = LocalContext.current.applicationContext
    // The same interaction source goes to clickable below, so the pressed state read here comes
    // only from taps on this button.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val scale = remember { Animatable(1f) }
    // Keyed on isPressed, this effect restarts on each press change and cancels any running scale
    // animation. For example, a release partway through shrinking springs back from the current
    // scale to 1f over 150 ms.
    LaunchedEffect(isPressed) {
        if (!isPressed) {
            scale.animateTo(1f, tween(150))
        } else {
            // Feedback fires once per press, before the shrink starts. While disabled, clickable
            // records no presses, so there is neither feedback nor scaling.
            performPressFeedback(context)
            scale.animateTo(0.9f, tween(150))
        }
    }

    // graphicsLayer comes before the paddings, so the outer margins scale along with the button.
    // clip comes before background so the fill gets rounded corners. The indication is null, so
    // the scale is the only visual press cue.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .graphicsLayer(scaleX = scale.value, scaleY = scale.value)
            .padding(horizontal = 20.dp)
            .padding(top = 10.dp, bottom = 20.dp)
            .height(56.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(AppColors.FintechWhite)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                onClick = onClick
            )
    ) {
        Text(
            text = buttonText,
            style = AppTypography.button.copy(color = textColor, fontSize = 18.sp),
            modifier = Modifier.align(Alignment.Center)
        )
    }
}

/**
 * Centered subtitle with a 35 dp side inset and text at 60% alpha.
 */
@Composable
fun GuideSubtitle(modifier: Modifier = Modifier, subtitle: String) {
    Text(
        subtitle,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 35.dp),
        textAlign = TextAlign.Center,
        lineHeight = 17.sp,
        style = AppTypography.subtitle.copy(color = AppColors.textColor(alpha = 0.6f), fontSize = 15.sp)
    )
}

/**
 * Centered title with a narrower 15 dp inset than the subtitle, so it can use more of the width.
 */
@Composable
fun GuideTitle(modifier: Modifier = Modifier, title: String) {
    Text(
        title,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp),
        textAlign = TextAlign.Center,
        style = AppTypography.title.copy(color = AppColors.FintechWhite, fontSize = 26.sp)
    )
}

/**
 * Guide工具栏组件
 */
@Composable
fun GuideToolBar(
    hideBackButton: Boolean = false,
    onClickBack: () -> Unit,
    onClickSkip: () -> Unit
) {
    val context = LocalContext.current
    // The row is a fixed 44 dp tall, and its children are vertically centered.
    Row(Modifier.fillMaxWidth().height(44.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
        if (!hideBackButton) {
            // clickable comes before padding here, so the 8 dp and start padding also count as tap
            // area around the icon.
            appIconSupportRtl(
                painterResource(id = DrawableIds.icBack),
                modifier = Modifier
                    .clickable(remember { MutableInteractionSource() }, rememberRippleLocal(false, radius = 20.dp), onClick = onClickBack)
                    .padding(8.dp)
                    .padding(start = 10.dp)
            )
        }
        // The weighted spacer takes the free width, so the quit text stays at the end even when
        // the back icon is hidden.
        Spacer(Modifier.weight(1f))
        // Here the end padding comes before clickable, so the 24 dp gap at the end does not
        // respond to taps.
        Text(stringResource(ResourceIds.resQuit),
            style = AppTypography.body.copy(color = AppColors.FintechWhite.copy(alpha = 0.65f), fontSize = 15.sp),
            modifier = Modifier
                .padding(end = 24.dp)
                .clickable(remember { MutableInteractionSource() }, rememberRippleLocal(false, radius = 20.dp), onClick = onClickSkip)
        )
    }
}

/**
 * 选中态背景 圆角矩形【白色】
 */
@Composable
fun SelectedBackgroundRoundWhite() {
    // Fills the parent. The 100 dp corner radius makes the ends fully round for any height up to
    // 200 dp.
    Box(
        Modifier
            .fillMaxSize()
            .background(AppColors.FintechWhite.copy(alpha = 0.05f), RoundedCornerShape(100.dp))
    )
}

/**
 * 单位文字显示
 */
@Composable
fun UnitText(
    modifier: Modifier = Modifier,
    unit: String
) {
    // The 10 dp bottom padding lifts the unit label next to a ValueText.
    Text(
        text = unit,
        style = AppTypography.body.copy(
            color = AppColors.textColor().copy(alpha = 0.5f),
            fontSize = 16.sp
        ),
        modifier = modifier.padding(bottom = 10.dp)
    )
}

/**
 * 数值文字显示 (大字体)
 */
@Composable
fun ValueText(
    modifier: Modifier = Modifier,
    value: String
) {
    // The 44 sp title style, larger than GuideTitle's 26 sp, marks the main number.
    Text(
        text = value,
        style = AppTypography.title.copy(
            color = AppColors.FintechWhite,
            fontSize = 44.sp
        ),
        modifier = modifier
    )
}
