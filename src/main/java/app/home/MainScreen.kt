package app.home

import analytics.Analytics
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.ConstraintSetScope
import androidx.constraintlayout.compose.Dimension
import app.breath.noRippleClickable
import app.main.MainState
import app.main.ViewEvent
import app.theme.AppColors

@Composable
fun MainScreen(
    state: MainState,
    onEvent: (ViewEvent) -> Unit,
    isBannerVisible: Boolean,
    bannerAdGroup: @Composable (Modifier) -> Unit
) {
    val context = LocalContext.current
    // Saveable, so the selected page's alpha survives recreation. All three start at 0, so no page
    // shows until the effect below runs for the first time.
    val slideAlpha     = rememberSaveable { mutableFloatStateOf(0f) }
    val fadeAlpha      = rememberSaveable { mutableFloatStateOf(0f) }
    val bounceAlpha    = rememberSaveable { mutableFloatStateOf(0f) }
    val position = state.currentPosition

    // 只显示当前 tab 对应的页面
    LaunchedEffect(position) {
        // Positions outside 0..2 leave the previous alphas in place, so the last shown page stays
        // visible.
        when (position) {
            0 -> {
                slideAlpha.floatValue = 1f
                bounceAlpha.floatValue = 0f
                fadeAlpha.floatValue = 0f
            }
            1 -> {
                slideAlpha.floatValue = 0f
                fadeAlpha.floatValue = 1f
                bounceAlpha.floatValue = 0f
            }
            2 -> {
                slideAlpha.floatValue = 0f
                fadeAlpha.floatValue = 0f
                bounceAlpha.floatValue = 1f
            }
        }
    }

    // Plain remember, so these counters reset to -1 on recreation. Pages get them through lambdas,
    // so the reads happen inside the page.
    val firstPageReselectCount = remember { mutableIntStateOf(-1) }
    val secondPageReselectCount = remember { mutableIntStateOf(-1) }
    val thirdPageReselectCount = remember { mutableIntStateOf(-1) }

    LaunchedEffect(state.trackerState.showHomeSwitchDateTips) {
        if (state.trackerState.showHomeSwitchDateTips) {
            // The effect is keyed on the flag, so the event logs once each time the flag turns
            // true, including on first composition. Recomposition alone does not log it again.
            Analytics.logEvent(context, "tip_show")
        }
    }

    // Keyed on position, so the value is recomputed on every tab change and always matches
    // position == 0.
    val tipShowed by remember(position) { mutableStateOf(position == 0) }
    val homeTitleClosed = remember { mutableStateOf(false) }

    Box(
        Modifier.fillMaxSize()
            .background(AppColors.pageBackground)
            .background(AppColors.overlay(0.04f))
    ) {
        // Both sets must define the same six layout ids. Every child below is placed by one of
        // those ids.
        ConstraintLayout(
            modifier = Modifier.fillMaxSize(),
            constraintSet = if (state.bannerAtBottom) alternateConstraintSet() else buildMainConstraintSet()
        ) {
            // All three pages stay composed and stacked in this Box. Alpha hides the inactive
            // ones, and zIndex (the same 0 or 1) puts the visible page above them.
            Box(Modifier.layoutId("content")) {
                MainHomeScreen(
                    Modifier.alpha(slideAlpha.floatValue).zIndex(slideAlpha.floatValue),
                    state.homeState,
                    position == 0,
                    onEvent,
                    homeTitleClosed,
                    { tipShowed },
                    { firstPageReselectCount.intValue },
                    { secondPageReselectCount.intValue },
                    { thirdPageReselectCount.intValue }
                )
                MainTrackerScreen(
                    Modifier.alpha(fadeAlpha.floatValue).zIndex(fadeAlpha.floatValue),
                    state.trackerState,
                    position == 1,
                    onEvent
                )
                MainSettingScreen(
                    Modifier.alpha(bounceAlpha.floatValue).zIndex(bounceAlpha.floatValue),
                    state.settingState,
                    onEvent,
                    position == 2
                )
            }

            if (state.trackerState.showHomeSwitchDateTips) {
                MainTrackerTipsContent(
                    Modifier.layoutId("trackerTips"),
                    onEvent
                )
            }

            if (state.showUpgradeInstallTips) {
                MainUpgradePanel(
                    Modifier.layoutId("upgradeInstallTips"),
                    onEvent
                )
            }

            MainBottomTab(
                Modifier.layoutId("mainBottomTab")
                    .background(AppColors.pageBackground)
                    .background(AppColors.overlay(0.04f)),
                position,
                onEvent,
                isBannerVisible,
                state.settingState.badge.visible || state.settingState.showRedDot,
                {
                    // 通知首页当前子页面被再次选中
                    when (state.homeState.currentPage) {
                        // The first reselect moves a counter from -1 to 0. A currentPage outside
                        // 0..2 is ignored.
                        0 -> firstPageReselectCount.intValue++
                        1 -> secondPageReselectCount.intValue++
                        2 -> thirdPageReselectCount.intValue++
                    }
                }
            )

            bannerAdGroup(Modifier.layoutId("bannerAd"))

            // The shadow only shows when it would sit directly on the tab bar or the banner edge.
            // It does not show when a visible banner sits between the content and the tab.
            if (state.bannerAtBottom || !isBannerVisible) {
                Box(
                    Modifier.layoutId("bottomShadow")
                        .background(
                            Brush.verticalGradient(
                                0f to Color.Transparent,
                                1f to AppColors.shadowColor.copy(alpha = 0.05f)
                            )
                        )
                )
            }
        }

        // Composed after the ConstraintLayout in the outer Box, so the title is drawn over
        // everything. Its empty click handler absorbs taps meant for the layers below.
        if (state.homeState.showHomeTitle) {
            MainHomeTitle(
                // 拦截下层点击
                Modifier.fillMaxSize().noRippleClickable { },
                state.homeState,
                {
                    // Only this close path marks homeTitleClosed. The second callback sends
                    // CloseGuide alone.
                    onEvent(ViewEvent.CloseGuide)
                    homeTitleClosed.value = true
                },
                { onEvent(ViewEvent.CloseGuide) }
            )
        }
    }
}

private fun buildMainConstraintSet() = ConstraintSet {
    buildMainConstraints(this)
}

private fun buildMainConstraints(cs: ConstraintSetScope) {
    val content = cs.createRefFor("content")
    val mainBottomTab = cs.createRefFor("mainBottomTab")
    val shadow = cs.createRefFor("bottomShadow")
    val banner = cs.createRefFor("bannerAd")
    val trackerTips = cs.createRefFor("trackerTips")
    val upgradeInstallTips = cs.createRefFor("upgradeInstallTips")

    // content → 占满，底部到 bannerAd.top
    cs.constrain(content) {
        top.linkTo(parent.top)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        // Content ends at the banner's top. When the banner has no height, that is the tab bar's
        // top.
        bottom.linkTo(banner.top)
        height = Dimension.fillToConstraints
        width = Dimension.fillToConstraints
    }

    // banner → 在 bottomTab 之上
    cs.constrain(banner) {
        // The banner has no height constraint, so it wraps its own content and can collapse to
        // zero.
        bottom.linkTo(mainBottomTab.top)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        width = Dimension.fillToConstraints
    }

    // bottomTab → 贴底
    cs.constrain(mainBottomTab) {
        bottom.linkTo(parent.bottom)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        width = Dimension.fillToConstraints
    }

    // shadow → 在 banner 之上
    cs.constrain(shadow) {
        bottom.linkTo(banner.top)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        // A 6dp strip fading from transparent to 5% shadow color, placed just above whatever sits
        // below the content.
        height = Dimension.value(6.dp)
        width = Dimension.fillToConstraints
    }

    cs.constrain(trackerTips) {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        // The tips are positioned against the tab bar in both sets, so they do not move with the
        // banner.
        bottom.linkTo(mainBottomTab.top, margin = 28.dp)
        height = Dimension.wrapContent
        width = Dimension.wrapContent
    }

    cs.constrain(upgradeInstallTips) {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        bottom.linkTo(mainBottomTab.top, margin = 26.dp)
        height = Dimension.wrapContent
        width = Dimension.fillToConstraints
    }
}

private fun alternateConstraintSet() = ConstraintSet {
    buildAlternateConstraints(this)
}

private fun buildAlternateConstraints(cs: ConstraintSetScope) {
    val content = cs.createRefFor("content")
    val banner = cs.createRefFor("bannerAd")
    val mainBottomTab = cs.createRefFor("mainBottomTab")
    val shadow = cs.createRefFor("bottomShadow")
    val trackerTips = cs.createRefFor("trackerTips")
    val upgradeInstallTips = cs.createRefFor("upgradeInstallTips")

    // content → 占满，底部到 mainBottomTab.top
    cs.constrain(content) {
        top.linkTo(parent.top)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        // In this set the banner sits below the tab bar, so content ends at the tab bar's top
        // instead.
        bottom.linkTo(mainBottomTab.top)
        height = Dimension.fillToConstraints
        width = Dimension.fillToConstraints
    }

    // banner → 贴底
    cs.constrain(banner) {
        bottom.linkTo(parent.bottom)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        width = Dimension.fillToConstraints
    }

    // bottomTab → 在 banner 之上
    cs.constrain(mainBottomTab) {
        bottom.linkTo(banner.top)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        width = Dimension.fillToConstraints
    }

    // shadow → 在 bottomTab 之上
    cs.constrain(shadow) {
        bottom.linkTo(mainBottomTab.top)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        height = Dimension.value(6.dp)
        width = Dimension.fillToConstraints
    }

    cs.constrain(trackerTips) {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        bottom.linkTo(mainBottomTab.top, margin = 28.dp)
        height = Dimension.wrapContent
        width = Dimension.wrapContent
    }

    cs.constrain(upgradeInstallTips) {
        start.linkTo(parent.start)
        end.linkTo(parent.end)
        bottom.linkTo(mainBottomTab.top, margin = 26.dp)
        height = Dimension.wrapContent
        width = Dimension.fillToConstraints
    }

}
