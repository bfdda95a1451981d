package app.chat

import androidx.annotation.StringRes
import app.R

/** A question of the edit-steps FAQ sheet. */
data class FaqItem(val id: Int, @StringRes val titleRes: Int) {
    companion object {
        fun all(): List<FaqItem> = listOf(
            FaqItem(1, R.string.edit_step_faq_1),
            FaqItem(2, R.string.edit_step_faq_2),
            FaqItem(3, R.string.edit_step_faq_3),
        )
    }
}
