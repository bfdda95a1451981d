package app.attrs

/** Attributes of the common app bar (R.styleable.CommonAppBar). */
object StyleableAttrs {
    @JvmField val commonAppBar: IntArray = R.styleable.CommonAppBar
    const val commonAppBarTitle: Int = R.styleable.CommonAppBar_title
}
