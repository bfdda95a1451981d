package app.attrs

/** Ids of style resources; each member is R.style.<member>. */
object StyleIds {
    const val ratingDialog: Int = R.style.ratingDialog
}
