package app.attrs

/**
 * Ids of string resources of the pickers, and the same pass-through for hidden literals as
 * [StringDecoder]: [decode] hands back the text it is given.
 */
object Strings {
    const val footerLabel: Int = R.string.footerLabel
    const val imperialMajorUnit: Int = R.string.imperialMajorUnit
    const val imperialMinorUnit: Int = R.string.imperialMinorUnit
    const val metricUnit: Int = R.string.metricUnit
    const val pickerDialogIcon: Int = R.drawable.picker_dialog_icon
    const val pickerDialogTitle: Int = R.string.pickerDialogTitle

    @JvmStatic fun decode(text: String, key: String): String = text
}
