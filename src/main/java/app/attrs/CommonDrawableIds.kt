package app.attrs

/** Ids of drawables shared by several screens. */
object CommonDrawableIds {
    const val icClose: Int = R.drawable.ic_close
}
