/*
 * Shows a dialog whose Compose screen displays the first forecast item and routes each button
 * either to another screen, to a local broadcast or to a plain close. onCreate reads source and
 * type from the arguments that showDialog stores, then starts a background forecast load that
 * publishes into forecastState, which the screen collects. The reminder, report and confirm
 * handlers set actionTaken before dismissing, and onDismiss then broadcasts that flag locally
 * under RESULT_EXTRA.
 */
package app.dialog3

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.attrs.StringDecoder
import app.breath.BaseDialogFragment
import app.breath.ComposeHost
import app.core3.AppContext
import app.dailyreport.UsageViewModel
import app.forecast.model.isSameHour
import app.forecast.model.WeatherRepository
import app.geo.toPlaceInfo
import app.thumbnail.DialogReportDialogScreen
import app.util2.IntentBuilder
import api.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import stepcounter.steptracker.pedometer.calorie.ui.daily.DailyReportShareActivity
import stepcounter.steptracker.pedometer.calorie.ui.settings.ReminderNewActivity
import weather.forecast.ForecastItem

class ActionSheetFragment : BaseDialogFragment() {
    /**
     * Read once in onDismiss to report whether the user took one of the counted actions; it starts
     * false.
     */
    private var actionTaken = false
    private var source = ""
    private var type = ""

    /**
     * Stays null until loadForecast publishes, and stays null when no city or no forecast item is
     * found; each change recomposes the screen.
     */
    private val forecastState = MutableStateFlow<ForecastItem?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to an empty string when there are no arguments, for example when show is
        // called directly instead of showDialog.
        source = arguments?.getString(StringDecoder.a("", "")) ?: ""
        type = arguments?.getString(StringDecoder.a("", "")) ?: ""
        loadForecast()
    }

    private fun loadForecast() {
        // Runs repository and network work on IO inside the fragment's lifecycle scope, so the
        // load is cancelled when the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            val now = System.currentTimeMillis()
            val city = WeatherRepository.refreshCityIfStale(
                context = AppContext.getAppContext(),
                now = now,
            )
            val cachedWeather = WeatherRepository.loadCachedWeather(city)
            // Without a city nothing is published, so the screen keeps a null forecast.
            if (city == null) return@launch
            // Reuse the cached forecast only while it is still current
            val forecast = if (isSameHour(now, cachedWeather?.loadTime ?: 0L)) {
                cachedWeather?.dailyWeather
            } else {
                ApiService.query(city.toPlaceInfo())
            }

            // Only the first list entry is used; a null or empty list publishes null.
            forecastState.value = forecast?.list?.firstOrNull()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeHost.host(this@ActionSheetFragment) {
            val context = LocalContext.current
            // The callback names differ from their effects: onDismiss opens reminder settings,
            // onHistory sends a broadcast without setting actionTaken, and onConfirm only closes
            // with actionTaken set.
            DialogReportDialogScreen(
                weather = forecastState.collectAsState().value,
                onDismiss = {
                    openReminderSettings(context)
                },
                onHistory = { sendEmptyIntent(context) },
                onDetail = { index ->
                    openDailyReport(context, index)
                },
                onConfirm = {
                    markDismissed()
                },
                source = source,
                type = type,
                clickWeather = {
                    checkWeather(context)
                }
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Only taps outside the dialog are disabled as a way to close it.
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Runs on every close path, including the handlers' dismiss calls, so the broadcast carries
     * the actionTaken value set just before; nothing is sent when the fragment has no context.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        context?.let { context ->
            val intent = Intent(StringDecoder.a("", ""))
            intent.putExtra(RESULT_EXTRA, actionTaken)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    /**
     * The arguments must be set before show so that onCreate can read source and type.
     */
    fun showDialog(manager: FragmentManager, source: String, type: String) {
        arguments = Bundle().apply {
            Companion.run {
                putString(StringDecoder.a("", ""), source)
            }
            putString(StringDecoder.a("", ""), type)
        }
        super.show(manager, StringDecoder.a("", ""))
    }

    private fun openReminderSettings(context: Context) {
        actionTaken = true
        context.startActivity(IntentBuilder.createIntent(context, ReminderNewActivity::class.java))
        dismiss()
    }

    /**
     * Sends a broadcast with no extras and closes without setting actionTaken, so onDismiss
     * reports false.
     */
    private fun sendEmptyIntent(context: Context) {
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent(StringDecoder.a("", "")))
        dismiss()
    }

    /**
     * The index from the screen is passed to the report activity under UsageViewModel.PERIOD_KEY.
     */
    private fun openDailyReport(context: Context, index: Int) {
        actionTaken = true
        context.startActivity(
            IntentBuilder.createIntent(
                context,
                DailyReportShareActivity::class.java,
                UsageViewModel.PERIOD_KEY to index,
            )
        )
        dismiss()
    }

    private fun markDismissed() {
        actionTaken = true
        dismiss()
    }

    /**
     * Runs on the lifecycle scope's main dispatcher; the dialog closes only if the weather check
     * succeeds.
     */
    private fun checkWeather(context: Context) {
        lifecycleScope.launch {
            WeatherOpenCoroutine(context, this@ActionSheetFragment).invoke()
        }
    }

    companion object {
        /**
         * Key for the boolean extra that onDismiss attaches to its result broadcast.
         */
        val RESULT_EXTRA = StringDecoder.a("", "")
    }
}
