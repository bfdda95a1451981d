package stepcounter.steptracker.pedometer.calorie.ui.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.breath.LocaleHelper
import app.control.ReminderViewModel
import app.control.SelectionEvent
import app.core3.AppContext
import app.customization.InstructionsScreen
import app.events.ScreenLogger
import app.main.KeepAliveDialogParamData
import app.settings2.SettingsStore
import app.toast.SystemToastConfig
import app.toast.ToastHelper
import app.ui.PremiumDialogFragment
import app.ui.ProgressFragment
import app.ui.base.BaseActivity
import app.util2.IntentBuilder
import consent.ConsentManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import analytics.device.DeviceInfo
import analytics.ScreenTracker
import sessiontracking.SessionTracker
import app.events.EventTracker
import uitracking.UiTracker
import lifecycletracking.LifecycleTracker
import pagetracking.PageTracker
import banners.BannerLoader
import adloading.AdLoader

class InstructionsActivity : BaseActivity() {

    override fun supportsInterstitial(): Boolean {
        return true
    }

    override val adTag: String get() {
        return StringDecoder.decode("", "")
    }

    override val screenName: String get() {
        return StringDecoder.decode("", "")
    }

    private val viewModel: ReminderViewModel by viewModels()
    private var receiver: ActionReceiver? = null
    inner class ActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (StringDecoder.decode("", "") == action) {
                try {
                    var fragment = supportFragmentManager.findFragmentByTag(StringDecoder.decode("", ""))
                    if (fragment != null && fragment is PremiumDialogFragment) {
                        fragment.refresh()
                    }
                    fragment = supportFragmentManager.findFragmentByTag(StringDecoder.decode("", ""))
                    if (fragment != null && fragment is ProgressFragment) {
                        fragment.refresh()
                    }
                } catch (ignore: Exception) {}
                return
            }
            if (StringDecoder.decode("", "") != action) return
            val int = intent.getBooleanExtra(StringDecoder.decode("", ""), false)
            if (!int) return
            lifecycleScope.launch {
                withResumed {
                    ToastHelper.show(this@InstructionsActivity, SystemToastConfig(msg = this@InstructionsActivity.getString(ResourceIds.toast_message), isBigMargin = true))
                }
            }
        }
    }
    private fun handleEvent(event: SelectionEvent) {
        val vo = viewModel.uiState.value
        when (event) {
            is SelectionEvent.ClearEvent -> {
                ScreenTracker.track(this)
                SessionTracker.track(this)
                finish()
            }

            is SelectionEvent.SkipEvent -> {
                EventTracker.track(this)
                UiTracker.track(this)
                val tag = if (viewModel.uiState.value.selectEventName.isEmpty()) viewModel.uiState.value.sourceName else  viewModel.uiState.value.sourceName + "" + viewModel.uiState.value.selectEventName
                ScreenLogger.logEvent(this, StringDecoder.decode("", ""), tag)
                if (viewModel.uiState.value.isMultiSelect && isFromStore()) {
                    startActivity(IntentBuilder.createIntent(this, FeedbackStarActivity::class.java))
                } else {
                    startActivity(IntentBuilder.createIntent(this, FeedbackActivity::class.java))
                }
            }

            is SelectionEvent.RefreshEvent -> {
                val str: String
                val str2: String
                if (viewModel.uiState.value.isMultiSelect) {
                    str2 = ""
                    str = ""
                } else {
                    str = ""
                    str2 = ""
                }
                ConsentManager.getInstance(this)
                    .showConsentForm(this, KeepAliveDialogParamData(0, StringDecoder.decode(str, str2)))
                viewModel.update {
                    it.copy(uiEnabled = true)
                }
            }

            else -> viewModel.onEvent(event)
        }
    }

    private fun isFromStore(): Boolean {
        val str = DeviceInfo.getSource(this)
        return str != StringDecoder.decode("", "") && str != StringDecoder.decode("", "") && str != StringDecoder.decode("", "")
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        val intentFilter = IntentFilter()
        receiver = ActionReceiver()
        intentFilter.addAction(StringDecoder.decode("", ""))
        intentFilter.addAction(StringDecoder.decode("", ""))
        LocalBroadcastManager.getInstance(this).registerReceiver(
            receiver!!, intentFilter
        )

        LocaleHelper.setContent(this) {
            val vo = viewModel.uiState.collectAsState().value
            InstructionsScreen(
                vo, onEvent = { evt ->
                    LifecycleTracker.track(this)
                    PageTracker.track(this)
                    handleEvent(evt)
                },
                bannerContent = { it ->
                    ShowBanner(it)
                })
            LaunchedEffect(Unit) {
                viewModel.effects.collect {
                    when (it) {
                        else -> {}
                    }
                }
            }
        }
        BannerLoader.load(this)
        AdLoader.load(this)

        // When the sync flag is set, clear it and notify listeners.
        lifecycleScope.launch(Dispatchers.IO) {
            if (!SettingsStore.syncFlow.first()) return@launch
            SettingsStore.syncFlow.emit(false)
            try {
                LocalBroadcastManager.getInstance(AppContext.getAppContext()).sendBroadcast(Intent(StringDecoder.decode("", "")))
            } catch (ignore: Exception) {}
        }
    }

    override fun onDestroy() {
        if (receiver != null) LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver!!)
        receiver = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.uiState.value.isReadOnly) viewModel.onEvent(SelectionEvent.ToggleEvent)
    }

    companion object {
        fun start(activity: Context, source: String, option: Boolean = false, value: Int = 0) {
            val intent = IntentBuilder.createIntent(activity, InstructionsActivity::class.java)
            activity.startActivity(intent)
        }

        @JvmField
        val ACTIVITY_TAG_FIRST = StringDecoder.decode("", "")
        @JvmField
        val ACTIVITY_TAG_SECOND = StringDecoder.decode("", "")
        @JvmField
        val ACTIVITY_TAG_THIRD = StringDecoder.decode("", "")
    }
}
