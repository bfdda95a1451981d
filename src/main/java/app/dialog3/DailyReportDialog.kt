/*
 * Shows a full-width daily report dialog drawn with Compose and reports analytics events when it
 * opens, when it is shared or closed, and on back press. The text passed to showReport is stored
 * in the arguments, read into shareText in onCreate and sent along with each of those events.
 * Current weather is loaded on the IO dispatcher, either from the cache or from the API, and
 * written to a state flow that the Compose UI collects. Dismissing the dialog sends a local
 * broadcast with a boolean extra.
 */
package app.dialog3

import app.events.ClickLogger
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import api.ApiService
import app.breath.BaseDialogFragment
import app.breath.composeView
import app.core3.AppContext
import weather.forecast.CurrentInfo
import app.geo.toPlaceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util2.IntentBuilder
import app.dailyreport.ReminderManager
import app.dailyreport.UsageViewModel
import app.thumbnail.TodayReportDialog
import app.settings2.AppSettings4
import stepcounter.steptracker.pedometer.calorie.ui.daily.DailyReportShareActivity
import stepcounter.steptracker.pedometer.calorie.weather.WeatherActivity
import app.attrs.StringDecoder
import app.forecast.model.isSameHour
import app.forecast.model.WeatherRepository

class DailyReportDialog : BaseDialogFragment() {


    /**
     * Set in onCreate from the arguments, or empty when none were given, and sent as the value of
     * the second analytics event in each logged pair.
     */
    private var shareText: String = ""
    
    
    /**
     * Stays null until loadWeather writes to it, and is set back to null when the API returns no
     * result. It is written from the IO dispatcher and read through collectAsState.
     */
    private val weatherState = kotlinx.coroutines.flow.MutableStateFlow<CurrentInfo?>(null)

    companion object {
        // TAG names the fragment transaction in showReport, and KEY_TEXT is the argument key that
        // both showReport and onCreate use.
        val TAG = StringDecoder.decode("", "")
        val KEY_TEXT = StringDecoder.decode("", "")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the bundle that showReport set, so the same text comes back when the fragment is
        // recreated from its saved arguments.
        shareText = arguments?.getString(KEY_TEXT) ?: ""
        ClickLogger.logEvent(context,
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )


        ClickLogger.logEvent(
            context,
            StringDecoder.decode("", ""),
            shareText
        )
    }


    /**
     * Replaces any existing arguments with a new bundle and must run before show, because onCreate
     * reads the text.
     */
    fun showReport(fm: FragmentManager, text: String) {
        val b = Bundle().apply { putString(KEY_TEXT, text) }
        arguments = b
        show(fm, TAG)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = composeView(this) {
        val ctx = LocalContext.current
        val weatherPop by weatherState.collectAsState()
        
        // On share, the first value of ReminderManager.getNextTip() is passed as the PERIOD_KEY
        // extra to the share screen, and the dialog is then dismissed.
        TodayReportDialog(
            forecast = weatherPop,
            clickShare = { 
                ClickLogger.logEvent(ctx,
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
                )
                ClickLogger.logEvent(ctx, StringDecoder.decode("", ""), shareText)
                val effectiveId: Int = ReminderManager.getNextTip().first


                ctx.startActivity(
                    IntentBuilder.createIntent(
                            ctx = ctx,
                            clazz = DailyReportShareActivity::class.java,
                            UsageViewModel.PERIOD_KEY to effectiveId
                        )
                )


                dismiss()
            },
            clickClose = {
                ClickLogger.logEvent(ctx,
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
                )
                ClickLogger.logEvent(ctx, StringDecoder.decode("", ""), shareText)
                dismiss()
            },
            clickWeather = {
                lifecycleScope.launch {
                    // The debug flag is read once off the main thread, and a weather tap does
                    // nothing unless the flag is true.
                    val debugMode = withContext(Dispatchers.IO) { AppSettings4.debugModeFlow.first() }
                    if (debugMode) {
                        ClickLogger.logEvent(ctx, StringDecoder.decode("", ""))
                        // If the activity is gone by the time the flag is read, no screen opens,
                        // but the dialog is still dismissed.
                        activity?.let {
                            it.startActivity(IntentBuilder.createIntent(it, WeatherActivity::class.java))
                        }
                        dismiss()
                    }
                }
            }
        )


        // 每次重组时重新加载天气
        loadWeather()
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Taps outside the dialog do not close it, so it closes only through its buttons or the
        // back key.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // No broadcast is sent when the fragment is already detached from its context.
        context?.let { ctx ->
            val intent = Intent(StringDecoder.decode("", ""))
            intent.putExtra(StringDecoder.decode("", ""), true)
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent)
        }
    }


    /**
     * Uses the cached weather when it was loaded in the current hour, and otherwise fetches fresh
     * data for the city.
     */
    private fun loadWeather() {
        lifecycleScope.launch(Dispatchers.IO) {
            val now = System.currentTimeMillis()
            val ctx = AppContext.appContext
            val city = WeatherRepository.refreshCityIfStale(context = ctx, now = now)
            val cached = WeatherRepository.loadCachedWeather(city)
            // When no city is found, weatherState keeps its previous value.
            if (city == null) return@launch
            // A missing cache time counts as 0L, so isSameHour compares it with now, and the API
            // is queried when the two fall in different hours.
            val needUpdate = !isSameHour(now, cached?.loadTime ?: 0L)
            if (needUpdate) {
                val placeInfo = city.toPlaceInfo()
                val result = ApiService.send(placeInfo)
                weatherState.value = result?.currentInfo
            } else {
                weatherState.value = cached?.currentWeather?.currentInfo
            }
        }
    }


    /**
     * Logs the same pair of events as the close button, but the dialog does not dismiss itself
     * here.
     */
    override fun onBackPressedHook() {
        super.onBackPressedHook()
        ClickLogger.logEvent(context,
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )
        ClickLogger.logEvent(context, StringDecoder.decode("", ""), shareText)
    }


    override fun shouldSetFullWidth(): Boolean = true
}
