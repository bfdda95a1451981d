package app.attrs

/** Ids of dimension resources; each member is R.dimen.<member>. */
object Dimens {
    const val chartWidth: Int = R.dimen.chartWidth
}
