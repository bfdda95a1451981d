/*
 * Loads a bottom banner ad when each screen is created and shows it through the ShowBanner
 * composable. onCreate picks one of three ad sources based on the screen type and a remote-config
 * check. That source's load callback writes adVisible, and ShowBanner reads adVisible and attaches
 * a BannerListener to the same source. onResume hides the banner when
 * PurchaseManager.isBillingAvailable() is true, and onDestroy detaches listeners and destroys
 * banners. The class also restyles the window on resume and on focus, and handles pending upgrade
 * work on resume.
 */
package app.ui.base

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowInsetsController
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ads4.AdContainer
import app.ads4.AdLifecycleObserver
import app.ads4.AdManager
import app.ads4.InterstitialAdLoader
import app.ads4.NewUserBannerAd
import app.ads4.NewUserInterstitialAd
import app.ads4.scheduleLayoutRequest
import app.attrs.StringDecoder
import app.breath.HeightSpacer
import app.events.SubscriptionEventTracker
import app.iap.PurchaseManager
import app.remoteconfig.RemoteConfigGate
import app.upgrade.AppUpgradeHelper
import ads.tracking.AdCallback
import billing.StatusListener
import billing.SubscriptionChecker
import billing.SubscriptionStatus
import core.BaseComposeActivity
import core.WindowStyler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import purchase.PurchaseRecord
import stepcounter.steptracker.pedometer.calorie.ads.OpenAdLoadingActivity
import stepcounter.steptracker.pedometer.calorie.ui.achievement.AchievementLevelActivity
import stepcounter.steptracker.pedometer.calorie.ui.achievement.AchievementLevelPowerActivity
import stepcounter.steptracker.pedometer.calorie.ui.achievement.AchievementReachGoalPowerActivity
import stepcounter.steptracker.pedometer.calorie.ui.achievement.BadgeDetailsActivity
import stepcounter.steptracker.pedometer.calorie.ui.achievement.LevelListActivity
import stepcounter.steptracker.pedometer.calorie.ui.guide.GuideNewActivity
import stepcounter.steptracker.pedometer.calorie.ui.main.MainNewActivity
import stepcounter.steptracker.pedometer.calorie.ui.splash.SplashInActivity

abstract class BaseActivity : BaseComposeActivity(), LoggerHolder {
    /**
     * Only an override that returns true lets initAdHelper create an InterstitialAdLoader;
     * otherwise adHelper stays null and the shared-loader branch loads nothing.
     */
    open fun supportsInterstitial(): Boolean = false
    override val screenName: String get() = StringDecoder.decode("", "")
    /**
     * Sent with every banner show and click event; it is empty unless a subclass overrides it.
     */
    open val adTag: String get() = ""

    var adShown = false
    private var adHelper: InterstitialAdLoader? = null
    var pendingAction: Runnable? = null
    private var isPaused = false
    /**
     * True only between onResume and onPause, and only while the activity is neither finishing nor
     * destroyed.
     */
    val isActiveForAds: Boolean get() = !isPaused && !isFinishing && !isDestroyed

    /**
     * Starts false and is written only by the load callback chosen in onCreate and by onResume, so
     * the UI sees no banner until a load succeeds.
     */
    private val adVisible = MutableStateFlow(false)
    val adVisibleState: StateFlow<Boolean> = adVisible

    @Composable
    fun ShowBanner(modifier: Modifier) {
        val context = LocalContext.current
        val show by adVisible.collectAsState()
        // When no load has succeeded, or billing is available, a zero-height spacer takes the
        // banner's place under the same modifier.
        if (show && !PurchaseManager.isBillingAvailable()) {
            AdContainer(modifier, adaptiveWidth = true) { container ->
                val listener = BannerListener(container, context, this)
                // This choice of source must match the one in onCreate: the banner is shown from
                // the same object that loaded it and wrote adVisible.
                if (isPowerAchievementScreen()) {
                    NewUserBannerAd.apply {
                        this.listener = listener
                        showBannerIn(context, container)
                    }
                } else if (context is MainNewActivity) {
                    NewUserInterstitialAd.instance.apply {
                        this.listener = listener
                        showBannerIn(context, container)
                    }
                } else {
                    // If adHelper is null, both safe calls are skipped and the container stays
                    // empty.
                    adHelper?.listener = listener
                    adHelper?.showBannerIn(context, container)
                }
            }
        } else {
            HeightSpacer(0.dp, modifier)
        }
    }

    private fun isPowerAchievementScreen(): Boolean =
        this is BadgeDetailsActivity ||
            this is AchievementLevelPowerActivity
            || this is AchievementReachGoalPowerActivity

    open val isBannerEnabled: Boolean get() = false
    /**
     * Keeps the container, context and activity so that ad callbacks can log show and click events
     * under the activity's adTag and re-layout the container.
     */
    private class BannerListener(
        private val container: ViewGroup, private val context: Context,
        private val activity: BaseActivity,
    ) : AdCallback() {
        override fun onAdShown(successful: Boolean) {
            super.onAdShown(successful)
            if (successful) {
                AdManager.logEventAsync(StringDecoder.decode("", ""))
                SubscriptionEventTracker.trackSubscriptionEvent(
                    context, StringDecoder.decode("", ""),
                    activity.adTag,
                )
            }
        }

        override fun onAdClicked() {
            super.onAdClicked()
            SubscriptionEventTracker.trackSubscriptionEvent(
                context, StringDecoder.decode("", ""), activity.adTag,
            )
            // Leaves a pending event with AdLifecycleObserver after a click, which takes the user
            // away from the app.
            AdLifecycleObserver.setPendingEvent(
                StringDecoder.decode("", ""), activity.adTag
            )
        }

        override fun onAdLoaded(context: Context) {
            super.onAdLoaded(context)
            // A banner that loads after the first layout pass may not appear until the container
            // is laid out again, so a layout request is scheduled with a 400L delay.
            scheduleLayoutRequest(container, 400L)
        }
    }

    private fun initAdHelper() {
        if (supportsInterstitial()) {
            val helper = InterstitialAdLoader()
            adHelper = helper
            // A failed load passes false, so the banner stays hidden.
            helper.loadAd(this) { loaded -> adVisible.value = loaded }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 非默认样式时导航栏使用浅色外观
        if (!usesDefaultStatusBar()) {
            // APPEARANCE_LIGHT_NAVIGATION_BARS is used as both value and mask, so only that flag
            // is set and the other bar flags are unchanged. Below API 30 the window is left as it
            // is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val controller = window.decorView.windowInsetsController
                if (controller != null) {
                    val appearance = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                    controller.setSystemBarsAppearance(appearance, appearance)
                }
            }
        }
        // Each branch is gated by its own remote-config check. When the check is denied, nothing
        // loads and adVisible stays false for the life of the activity.
        if (isPowerAchievementScreen()) {
            if (RemoteConfigGate.isAchDetailBannerAllowed(this)) {
                NewUserBannerAd.loadAd(this) { loaded -> adVisible.value = loaded }
            }
        } else if (this is AchievementLevelActivity || this is LevelListActivity) {
            if (RemoteConfigGate.isAchBannerAllowed(this)) {
                initAdHelper()
            }
        } else {
            if (RemoteConfigGate.isBottomBannerAllowed(this)) {
                // The splash and main screens load the shared NewUserInterstitialAd instance
                // instead of a per-activity loader.
                if (this is SplashInActivity || this is MainNewActivity) {
                    NewUserInterstitialAd.instance.loadAd(this) { loaded -> adVisible.value = loaded }
                } else {
                    initAdHelper()
                }
            }
        }
    }

    override fun onDestroy() {
        // The listener is cleared before the banner is destroyed so that late callbacks no longer
        // reach this activity's container and context.
        adHelper?.listener = null
        adHelper?.destroyBanner(this)
        adHelper = null
        if (isPowerAchievementScreen()) {
            // These shared objects outlive the activity, so their BannerListener, which holds this
            // activity, has to be removed here.
            NewUserBannerAd.apply { listener = null; destroyBanner(this@BaseActivity) }
        } else if (this is MainNewActivity) {
            NewUserInterstitialAd.instance.apply { listener = null; destroyBanner(this@BaseActivity) }
        }
        super.onDestroy()
    }

    override fun onPause() {
        // isPaused is set before super.onPause so that isActiveForAds already reads false during
        // the rest of the pause.
        isPaused = true
        super.onPause()
        // The broadcast goes out only when the screen is really closing, and never for the main or
        // guide screens.
        if (isFinishing && this !is MainNewActivity && this !is GuideNewActivity) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(StringDecoder.decode("", "")))
        }
    }

    override fun onResume() {
        isPaused = false
        super.onResume()
        if (usesDefaultStatusBar()) {
            WindowStyler.style(window)
        }
        if (this !is OpenAdLoadingActivity) {
            // The flag is cleared on the first qualifying resume, so the listener is registered
            // once. Its broadcast fires only for a non-null record that SubscriptionChecker
            // reports as active.
            if (AppUpgradeHelper.pendingUpdate) {
                AppUpgradeHelper.pendingUpdate = false
                SubscriptionStatus.addListener(object : StatusListener {
                    override fun onStatusChanged(status: PurchaseRecord?) {
                        if (status != null && SubscriptionChecker.isActive(status)) {
                            AppUpgradeHelper.sendUpgradeBroadcast(hostActivity(), true)
                        }
                    }
                })
            }
            // Like pendingUpdate, the prompt flag is consumed here, so the update prompt starts at
            // most once per time the flag is set.
            if (AppUpgradeHelper.promptPending) {
                AppUpgradeHelper.promptPending = false
                AppUpgradeHelper.startUpdatePrompt(this)
            }
        }
        // When billing becomes available while the screen is in the background, this hides the
        // banner on return, and ShowBanner recomposes to the spacer.
        if (PurchaseManager.isBillingAvailable() && adVisible.value) {
            adVisible.value = false
        }
    }

    /** 是否交给 WindowStyler 处理窗口样式，默认 true */
    open fun usesDefaultStatusBar(): Boolean = true

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // A subclass that returns true keeps its own window styling when focus changes.
        if (skipFocusHandling()) return
        if (hasFocus && usesDefaultStatusBar()) {
            WindowStyler.style(window)
        }
    }

    open fun skipFocusHandling(): Boolean = false
}
