/*
 * Shows a card of health advice items whose look depends on a LockState the caller owns. When
 * locked (idle or loading), the content sits under a frosted-glass layer, with a mask panel on top
 * that offers a watch-ad button. When unlocked, tapping the card or its arrow toggles between
 * showing only the first item and showing all of them. HealthInsightsCard never changes the state
 * itself: it reports taps through onExpandToggle or onWatchAdsClick and redraws when a new state
 * is passed in. HealthInsightsCardInit computes the starting state code from a remote flag and
 * premium status.
 */
package app.history

import android.content.Context
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ads4.AdManager.isPremiumUser
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.breath.HorizontalSpacer
import app.breath.IconTextNew
import app.breath.VerticalSpacer
import app.breath.appIcon
import app.bp.history.AdviceRepository
import app.bp.history.AdviceRepository.AdviceItem
import app.remoteconfig.RemoteConfig
import app.theme.AppColors
import app.theme.AppTypography
import app.breath.appClickable

/**
 * Both locked states map to "lock" and both unlocked states map to "unlock"; any other LockState
 * value falls to the else branch and yields an empty string.
 */
fun stateToLabel(state: LockState) = when (state) {
    LockState.LOCKED_IDLE, LockState.LOCKED_LOADING -> "lock"
    LockState.UNLOCKED_COLLAPSED, LockState.UNLOCKED_EXPANDED -> "unlock"
    else -> ""
}


/** 循环 360° 旋转加载图标。 */
@Composable
fun CircleLoading(modifier: Modifier) {
    // With linear easing and Restart mode, rotation climbs steadily at 360/1800 = 0.2 degrees per
    // millisecond, then jumps from 360 back to 0, which shows no jump because both angles are the
    // same orientation.
    val infiniteTransition = rememberInfiniteTransition(label = "")
    val rotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1800, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = ""
    )
    // The rotation state is read inside the graphicsLayer block, so it is applied as a layer
    // transform about the icon's center, the default transform origin.
    appIcon(
        painterResource(DrawableIds.loadingCircle),
        modifier.graphicsLayer { rotationZ = rotation }
    )
}


@Composable
fun HealthInsightsCard(
    modifier: Modifier = Modifier,
    dataList: List<AdviceRepository.AdviceItem>,
    state: LockState,
    onWatchAdsClick: () -> Unit,
    onExpandToggle: (expanded: Boolean) -> Unit   // 参数表达“解锁后切到哪个展开态”：true→展开，false→折叠
) {
    // Only the two LOCKED_* states count as locked, and isExpanded is true only for
    // UNLOCKED_EXPANDED; for example, UNLOCKED_COLLAPSED gives isLocked=false and
    // isExpanded=false.
    val isLocked = state == LockState.LOCKED_IDLE || state == LockState.LOCKED_LOADING
    val isExpanded = state == LockState.UNLOCKED_EXPANDED

    // The card-wide click is disabled while locked, so taps only reach the mask button. When
    // unlocked it passes the opposite of the current expansion; for example, a collapsed card
    // calls onExpandToggle(true).
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .appClickable(enabled = !isLocked) { onExpandToggle(!isExpanded) }
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier.fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .padding(top = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                appIcon(
                    painterResource(DrawableIds.insightsIcon),
                    Modifier.size(48.dp)
                )
                HorizontalSpacer(10.dp)
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(ResourceIds.insightsTitle),
                        style = AppTypography.emphasis().copy(
                            color = AppColors.textPrimary(),
                            fontSize = 16.sp,
                        )
                    )
                    Text(
                        text = stringResource(ResourceIds.insightsSubtitle),
                        style = AppTypography.body().copy(
                            color = AppColors.textPrimary().copy(alpha = 0.6f),
                            fontSize = 12.sp,
                        )
                    )
                }

                //旋转箭头
                if (!isLocked) {
                    HorizontalSpacer(10.dp)
                    // The arrow turns from 0 degrees when collapsed to 180 degrees when expanded.
                    // This animation exists only while unlocked, because it sits inside the
                    // !isLocked branch.
                    val rotation by animateFloatAsState(if (isExpanded) 180f else 0f, label = "rotation")
                    // The arrow sends the same toggle as the card; being the inner clickable, it
                    // takes the tap itself, so one tap fires one toggle.
                    appIcon(
                        painterResource(DrawableIds.expandArrow),
                        Modifier.size(24.dp)
                            .graphicsLayer { rotationZ = rotation }
                            .appClickable { onExpandToggle(!isExpanded) }
                    )
                }
            }

            // Children of this Box stack in order: content first, then the fade gradient, then the
            // lock mask on top.
            Box(modifier = Modifier.fillMaxWidth()) {
                // While locked, the glass layer uses matchParentSize, so it adds nothing to the
                // Box's size; MaskPanel alone sets the height, and the content is clipped to that
                // height under the glass. The content is always passed expanded=false here, so
                // only the first item is ever behind the glass.
                if (isLocked) {
                    // 锁定时内容置于毛玻璃下
                    FrostedGlassBox(Modifier.matchParentSize(), 8.dp, DrawableIds.maskBackground) {
                        InsightsContent(dataList, false)
                    }
                } else {
                    // When unlocked, the content's own height sets the Box size, and the gradient
                    // overlay below follows it through matchParentSize.
                    InsightsContent(dataList, isExpanded)
                }

                // 折叠时底部渐变淡出
                if (!isLocked && !isExpanded) {
                    // The gradient is inset by the same 16dp as InsightsContent's vertical
                    // padding. It fades from the fully transparent surface color at the top to the
                    // opaque surface color at the bottom, hiding the lower part of the collapsed
                    // text.
                    Box(
                        modifier = Modifier.matchParentSize()
                            .padding(vertical = 16.dp)
                            .background(
                                brush = Brush.verticalGradient(
                                    0f to AppColors.surface().copy(alpha = 0f),
                                    1f to AppColors.surface()
                                )
                            )
                    )
                }

                //遮罩蒙版
                if (isLocked) {
                    // MaskPanel receives a plain Modifier rather than matchParentSize, so its
                    // padding and children decide the locked card's height.
                    MaskPanel(modifier = Modifier, state = state, onWatchAdsClick = onWatchAdsClick)
                }
            }
        }
    }
}


@Composable
private fun InsightsContent(list: List<AdviceItem>, expanded: Boolean) {
    Column(
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Items are filtered by index: collapsed shows only index 0, expanded shows every item.
        // Skipped items emit nothing, so the 12dp spacing appears only between shown items. An
        // empty list leaves just the padded, empty column.
        list.forEachIndexed { index, item ->
            if (expanded || index == 0) {
                Column {
                    Text(
                        text = item.title,
                        style = AppTypography.emphasis().copy(
                            color = AppColors.accent(),
                            fontSize = 13.sp,
                        )
                    )
                    VerticalSpacer(4.dp)

                    Text(
                        text = item.content,
                        style = AppTypography.body().copy(
                            color = AppColors.textPrimary(),
                            fontSize = 13.sp,
                        )
                    )
                }
            }
        }
    }
}


// ─── 组件：锁定遮罩 (IDLE & LOADING) ─────────────────────────────────────────
@Composable
private fun MaskPanel(
    modifier: Modifier,
    state: LockState,           //IDLE/LOADING
    onWatchAdsClick: () -> Unit
) {
    // Only LOCKED_LOADING switches the button to the spinner and loading text; LOCKED_IDLE shows
    // the watch-ad label.
    val loadingAds = state == LockState.LOCKED_LOADING

    Column(modifier = modifier
        .fillMaxWidth()
        .padding(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 16.dp),
       horizontalAlignment = Alignment.CenterHorizontally
    ) {
        appIcon(
            painterResource(DrawableIds.lockIcon),
            Modifier.size(40.dp)
        )
        //文案
        VerticalSpacer(10.dp)
        Text( text = stringResource(ResourceIds.unlockHint),
            textAlign = TextAlign.Center,
            style = AppTypography.emphasis().copy(
                color = AppColors.textPrimary(),
                fontSize = 14.sp,
            )
        )
        VerticalSpacer(13.dp)
        // The button is at least 220dp wide and 40dp tall, and the 20dp corner radius makes its
        // ends fully round. Its click handler is attached whatever the value of loadingAds, so
        // taps during LOCKED_LOADING also reach onWatchAdsClick.
        Box(modifier = Modifier.widthIn(min = 220.dp)
            .height(40.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(AppColors.accent())
            .clickable { onWatchAdsClick() },
            contentAlignment = Alignment.Center
        ) {
            if (loadingAds) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The 16dp spinner sits beside the loading text in the accent-colored button.
                    CircleLoading(Modifier.size(16.dp))
                    HorizontalSpacer(4.dp)
                    Text(text = stringResource(ResourceIds.loadingText),
                        style = AppTypography.emphasis().copy(
                            color = AppColors.surface(),
                            fontSize = 15.sp,
                        )
                    )
                }
            } else {
                // The idle label is shown on one line, with 16dp of horizontal padding inside the
                // button.
                IconTextNew(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    iconModifier = Modifier.size(20.dp),
                    text = stringResource(ResourceIds.watchAdButton),
                    painter = painterResource(DrawableIds.adButtonIcon),
                    fontSize = 20.sp,
                    style = AppTypography.emphasis().copy(
                        color = AppColors.surface(),
                        fontSize = 15.sp,
                    ),
                    maxLines = 1,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}


/**
 * 计算 [HealthInsightsCard] 的初始锁状态。
 * 规则：开关关 / 高级用户 → 默认解锁；否则锁定。
 */
fun HealthInsightsCardInit( activity: Context ): Int {
    // The remote flag is read with the passed Context.
    val aiEnable =  RemoteConfig.isEmptyKeyFlagDefaultOn(activity)

    //开关关 或者 高级用户:默认解锁
    val lockState =
        if (!aiEnable || isPremiumUser(activity, ""))
            // The card starts unlocked when the flag is off or the user is premium; unlocked cards
            // start collapsed, never expanded.
            LockState.UNLOCKED_COLLAPSED
        else
            LockState.LOCKED_IDLE

    // The state is returned as its Int code rather than as the enum, so callers that need a
    // LockState have to map the code back.
    return lockState.code
}
