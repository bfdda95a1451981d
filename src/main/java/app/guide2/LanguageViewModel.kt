/*
 * View model for a language-picking guide screen. On creation it fills its state with the stored
 * language code, a bubble flag and the display name of the system language. onEvent then changes
 * that state on bubble or item events. On Dismiss it turns the chosen code into a list index,
 * saves and tracks it, and emits it as a SaveLanguageEffect.
 */
package app.guide2

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import app.attrs.StringDecoder
import base.AppViewModel
import analytics.device.DeviceInfo
import app.events.CoreTracker
import app.events2.EventLogger
import app.language.ActivityTabStore
import app.language.LanguageStorage
import app.language.LocaleManager
import app.remoteconfig.RemoteConfig
import settings.AppConfig
import app.settings3.AppSettings
import prefs.saveInt

class LanguageViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    AppViewModel<LanguageGuideState, LanguageEffect>(
        application,
        savedStateHandle
    ) {

    companion object {
        @JvmField
        val routeName = StringDecoder.decode("", "")
        @JvmField
        val tag = StringDecoder.decode("", "")
        /**
         * Shared by every instance and read through currentLanguageCode. Only ItemClick writes it;
         * init never does.
         */
        private var selectedLanguageCode = ""

        fun currentLanguageCode(): String = selectedLanguageCode
    }

    override fun initialState(): LanguageGuideState {
        return restoreState(LanguageGuideState())
    }

    init {
        // An index of -1 means no language is stored. Otherwise the current locale in
        // ActivityTabStore is turned into a code.
        val selectedCode =
            if (LanguageStorage.loadLanguageIndex(appContext()) != -1)
                ActivityTabStore.toLanguageCode(ActivityTabStore.currentLocale)
            else
                StringDecoder.decode("", "")

        // The bubble is forced off whenever DeviceInfo.isEnabled() is true; otherwise it follows
        // the locked setting.
        val isLocked =
            if (DeviceInfo.isEnabled()) { false } else { AppSettings.instance.locked }
        val locale = LocaleManager.getSystemLocale()
        // The system locale's code is matched against the language list; when no entry matches,
        // the name falls back to a decoded string.
        val tabItem = ActivityTabStore.languages
            .find { tabItem -> tabItem.code == ActivityTabStore.toLanguageCode(locale) }
        val systemLanguage = tabItem?.name ?: StringDecoder.decode("", "")
        setState { copy(isShowBubble = isLocked, selectedCode = selectedCode, systemLanguage = systemLanguage) }
    }

    fun onEvent(event: LanguageEvent) {
        val currStat = uiState().value
        when (event) {
            is LanguageEvent.BubbleChanged -> {
                setState { copy(isShowBubble = event.show) }
            }
            is LanguageEvent.ItemClick -> {
                selectedLanguageCode = event.languageCode
                setState { copy(selectedCode = event.languageCode) }
            }
            is LanguageEvent.Dismiss -> {
                val currentSelectedCode = currStat.selectedCode
                // indexOfFirst gives -1 when the selected code is not in the list, and that -1 is
                // then saved and sent on unchanged.
                val position = ActivityTabStore.languages
                    .indexOfFirst { tabItem -> tabItem.code == currentSelectedCode }
                AppConfig.instance.saveInt(StringDecoder.decode("", ""), position)
                // The tracking value joins a name chosen from the bubble flag with the selected
                // code.
                val switchStates = listOf(
                    EventLogger.chooseSecondName(uiState().value.isShowBubble),
                    currentSelectedCode
                ).joinToString(StringDecoder.decode("", ""))
                val callStates = EventLogger.chooseFirstName(RemoteConfig.canShowGuideBannerAd(appContext()))
                CoreTracker.trackEvent(appContext(), StringDecoder.decode("", ""), switchStates + "" + callStates)
                CoreTracker.trackEvent(appContext(), StringDecoder.decode("", ""))
                sendEffect(LanguageEffect.SaveLanguageEffect(position))
            }
        }
    }

}
