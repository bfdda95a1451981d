package app.attrs

/** Ids of string resources; each member is R.string.<member>. */
object StringIds {
    const val level_achieved_on: Int = R.string.level_achieved_on
    const val upgradeInstall: Int = R.string.upgradeInstall
    const val upgradeTitle: Int = R.string.upgradeTitle
}
