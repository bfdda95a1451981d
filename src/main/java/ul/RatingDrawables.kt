package ul

import app.attrs.R

/** The drawables of the star rating dialog's dark theme. */
object RatingDrawables {
    const val darkBackground: Int = R.drawable.rating_dark_background
}
