package app.attrs

/** Ids of drawables used as defaults. */
object Drawables {
    const val defaultIcon: Int = R.drawable.default_icon
}
