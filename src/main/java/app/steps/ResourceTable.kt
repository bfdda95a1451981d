package app.steps

import app.attrs.R
import app.provider.DayIndexProvider

/**
 * The drawables that come in one version a colour theme (the theme the user picked, kept by
 * [DayIndexProvider]; the same order as the theme colours of app.theme.ReminderSizes): each getter
 * hands back its role's drawable for the theme in use, or for the theme it is given.
 */
object ResourceTable {
    private val primary = intArrayOf(
        R.drawable.theme_primary_0, R.drawable.theme_primary_1, R.drawable.theme_primary_2, R.drawable.theme_primary_3,
        R.drawable.theme_primary_4, R.drawable.theme_primary_5, R.drawable.theme_primary_6, R.drawable.theme_primary_7
    )
    private val tertiaryAlt = intArrayOf(
        R.drawable.theme_tertiary_alt_0, R.drawable.theme_tertiary_alt_1, R.drawable.theme_tertiary_alt_2, R.drawable.theme_tertiary_alt_3,
        R.drawable.theme_tertiary_alt_4, R.drawable.theme_tertiary_alt_5, R.drawable.theme_tertiary_alt_6, R.drawable.theme_tertiary_alt_7
    )
    private val quaternary = intArrayOf(
        R.drawable.theme_quaternary_0, R.drawable.theme_quaternary_1, R.drawable.theme_quaternary_2, R.drawable.theme_quaternary_3,
        R.drawable.theme_quaternary_4, R.drawable.theme_quaternary_5, R.drawable.theme_quaternary_6, R.drawable.theme_quaternary_7
    )
    private val quinary = intArrayOf(
        R.drawable.theme_quinary_0, R.drawable.theme_quinary_1, R.drawable.theme_quinary_2, R.drawable.theme_quinary_3,
        R.drawable.theme_quinary_4, R.drawable.theme_quinary_5, R.drawable.theme_quinary_6, R.drawable.theme_quinary_7
    )
    private val senary = intArrayOf(
        R.drawable.theme_senary_0, R.drawable.theme_senary_1, R.drawable.theme_senary_2, R.drawable.theme_senary_3,
        R.drawable.theme_senary_4, R.drawable.theme_senary_5, R.drawable.theme_senary_6, R.drawable.theme_senary_7
    )
    private val septenary = intArrayOf(
        R.drawable.theme_septenary_0, R.drawable.theme_septenary_1, R.drawable.theme_septenary_2, R.drawable.theme_septenary_3,
        R.drawable.theme_septenary_4, R.drawable.theme_septenary_5, R.drawable.theme_septenary_6, R.drawable.theme_septenary_7
    )
    private val duodenary = intArrayOf(
        R.drawable.theme_duodenary_0, R.drawable.theme_duodenary_1, R.drawable.theme_duodenary_2, R.drawable.theme_duodenary_3,
        R.drawable.theme_duodenary_4, R.drawable.theme_duodenary_5, R.drawable.theme_duodenary_6, R.drawable.theme_duodenary_7
    )
    private val hexadenary = intArrayOf(
        R.drawable.theme_hexadenary_0, R.drawable.theme_hexadenary_1, R.drawable.theme_hexadenary_2, R.drawable.theme_hexadenary_3,
        R.drawable.theme_hexadenary_4, R.drawable.theme_hexadenary_5, R.drawable.theme_hexadenary_6, R.drawable.theme_hexadenary_7
    )
    private val buttonBackground = intArrayOf(
        R.drawable.theme_button_background_0, R.drawable.theme_button_background_1, R.drawable.theme_button_background_2,
        R.drawable.theme_button_background_3, R.drawable.theme_button_background_4, R.drawable.theme_button_background_5,
        R.drawable.theme_button_background_6, R.drawable.theme_button_background_7
    )

    private fun themed(ids: IntArray, index: Int = DayIndexProvider.getDayIndex()): Int = ids.getOrElse(index) { ids[0] }

    fun getPrimaryValue(): Int = themed(primary)

    fun getTertiaryAltValue(index: Int = DayIndexProvider.getDayIndex()): Int = themed(tertiaryAlt, index)

    val quaternaryValue: Int
        @JvmName("quaternaryValue") get() = themed(quaternary)

    fun getQuaternaryValue(): Int = quaternaryValue

    fun getQuinaryValue(): Int = themed(quinary)

    val senaryValue: Int
        @JvmName("senaryValue") get() = themed(senary)

    fun getSenaryValue(): Int = senaryValue

    fun getSeptenaryValue(): Int = themed(septenary)

    fun getDuodenaryValue(): Int = themed(duodenary)

    val hexadenaryValue: Int
        get() = themed(hexadenary)

    fun getButtonBackground(): Int = themed(buttonBackground)

    fun getButtonBackgroundRes(): Int = getButtonBackground()

    /** The theme's event value when the user picks it: its place in the theme list. */
    fun getLabelForIndex(index: Int): String = index.toString()
}
