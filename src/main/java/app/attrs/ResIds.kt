package app.attrs

/** Ids of the string resources of the price card; each member is R.string.<member>. */
object ResIds {
    const val buyButton: Int = R.string.buyButton
    const val labelOne: Int = R.string.labelOne
    const val labelThree: Int = R.string.labelThree
    const val labelTwo: Int = R.string.labelTwo
    const val priceFormat: Int = R.string.priceFormat
    const val priceTitle: Int = R.string.priceTitle
}
