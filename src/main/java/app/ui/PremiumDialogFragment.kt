package app.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.res.stringResource
import app.R
import app.breath.LocaleHelper
import app.breath.ModalSheetFragment
import app.iap.PurchaseManager
import stepcounter.steptracker.pedometer.calorie.ui.iap.IapActivity

/** The premium offer sheet: its button opens the paywall; [refresh] closes it once the user has premium. */
class PremiumDialogFragment : ModalSheetFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LocaleHelper.composeContent(this) {
            alertDialog(
                title = stringResource(R.string.premium_dialog_title),
                text = stringResource(R.string.premium_dialog_message),
                positiveText = stringResource(R.string.premium_dialog_button),
                negativeText = "",
                onClickClose = { dismiss() },
                onClickPositive = { startActivity(Intent(requireContext(), IapActivity::class.java)) },
            )
        }
    }

    /** The purchase state changed: a user who now has premium needs the offer no more. */
    fun refresh() {
        if (PurchaseManager.isBillingAvailable()) dismiss()
    }
}
