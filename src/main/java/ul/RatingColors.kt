package ul

import app.attrs.R

/** The colours of the star rating dialog's dark theme. */
object RatingColors {
    const val darkText: Int = R.color.ratingDarkText
}
