/*
 * Shows a modal sheet that lists cities and hands the tapped city back to the hosting activity.
 * The caller creates the fragment and calls show with a list. The list is stored in the fragment
 * arguments, and onCreate reads it back from there. Tapping a row sets a flag, dismisses the sheet
 * and notifies the listener. onDismiss logs an event only when that flag was never set, and the
 * content's dismiss callback opens the feedback screen.
 */
package app.citypicker

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.attrs.StringDecoder
import app.breath.LocaleHelper
import app.breath.ModalSheetFragment
import app.events.PurchaseLogger
import app.geo.CityInfo
import app.util2.IntentBuilder
import stepcounter.steptracker.pedometer.calorie.ui.settings.FeedbackActivity

class CityPickerDialog : ModalSheetFragment() {
    companion object {
        private val TAG = StringDecoder.decode("", "")
        private val CITY_LIST_KEY = StringDecoder.decode("", "")
    }

    /**
     * Implemented by the host activity; it receives the chosen city together with the full list
     * that was shown.
     */
    interface OnCitySelectedListener {
        fun onCitySelected(city: CityInfo, cityList: List<CityInfo>)
    }

    private var listener: OnCitySelectedListener? = null
    private var cityList: ArrayList<CityInfo> = ArrayList()
    /**
     * Set before dismiss() so that onDismiss, which runs once the dialog closes, can tell a pick
     * from a plain close.
     */
    private var selectionMade = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PurchaseLogger.logEvent(context, StringDecoder.decode("", ""))
        // The hosting activity receives the picked city.
        listener = activity as? OnCitySelectedListener
        // Missing arguments yield an empty list, so the sheet renders with no rows instead of
        // failing.
        cityList = arguments?.getParcelableArrayList<CityInfo>(CITY_LIST_KEY) ?: ArrayList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LocaleHelper.createComposeView(this) {
            ListSheetContent(
                list = cityList,
                onItemClick = { handleSelection(it) },
                onDismiss = { openFeedback() },
            )
        }

    private fun handleSelection(city: CityInfo) {
        selectionMade = true
        dismiss()
        // Runs after dismiss(), so the listener sees a sheet that is already closing.
        listener?.onCitySelected(city, cityList)
    }

    private fun openFeedback() {
        PurchaseLogger.logEvent(context, StringDecoder.decode("", ""))
        // No extras are passed; the intent only targets the feedback activity.
        activity?.let { it.startActivity(IntentBuilder.createIntent(it, FeedbackActivity::class.java, *emptyArray())) }
    }

    fun show(manager: FragmentManager, cityList: List<CityInfo>) {
        val args = Bundle()
        // The list is copied into an ArrayList because putParcelableArrayList accepts only that
        // type.
        args.putParcelableArrayList(CITY_LIST_KEY, ArrayList(cityList))
        // Arguments must be set before show() so that onCreate, including after the fragment is
        // recreated, can read the list.
        this.arguments = args
        show(manager, TAG)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!selectionMade) PurchaseLogger.logEvent(context, StringDecoder.decode("", ""))
    }
}
