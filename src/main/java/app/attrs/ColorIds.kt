package app.attrs

/** Ids of colour resources; each member is R.color.<member>. */
object ColorIds {
    const val chosen: Int = R.color.chosen
    const val page_background: Int = R.color.page_background
    const val text: Int = R.color.text
    const val unselect: Int = R.color.unselect
}
