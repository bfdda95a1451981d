package app.attrs

/** Ids of dimension resources; each member is R.dimen.<member>. */
object DimensionIds {
    const val dotMargin: Int = R.dimen.dotMargin
    const val dotSize: Int = R.dimen.dotSize
    const val frozenIconHeight: Int = R.dimen.frozenIconHeight
    const val frozenIconWidth: Int = R.dimen.frozenIconWidth
    const val futureRedFlagYOffset: Int = R.dimen.futureRedFlagYOffset
    const val progressBarCornerSize: Int = R.dimen.progressBarCornerSize
    const val progressBarHeight: Int = R.dimen.progressBarHeight
    const val progressBarWidth: Int = R.dimen.progressBarWidth
    const val progressStrokeWidth: Int = R.dimen.progressStrokeWidth
    const val radius: Int = R.dimen.radius
    const val redFlagSize: Int = R.dimen.redFlagSize
    const val textBaseLineOffset: Int = R.dimen.textBaseLineOffset
    const val textSize: Int = R.dimen.textSize
    const val toastBigMarginOffset: Int = R.dimen.toastBigMarginOffset
    const val toastOffset: Int = R.dimen.toastOffset
}
