package ul

import app.attrs.R

/** The texts of the star rating dialog's button: submit, or rate in the store (five stars). */
object RatingStrings {
    const val rateSubmit: Int = R.string.rateSubmit
    const val rateOnStore: Int = R.string.rateOnStore
}
