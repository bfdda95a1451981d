package app.attrs

/** Ids of integer resources; each member is R.integer.<member>. */
object IntegerIds {
    const val LAST_SHOWN: Int = R.integer.LAST_SHOWN
}
