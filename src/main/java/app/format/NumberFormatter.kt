package app.format

import app.steps.TimeFormatter

/** Whole numbers as the app shows them (grouped in the app's language, e.g. 12,345). */
object NumberFormatter {
    fun format(value: Int): String = TimeFormatter.formatInt(value)

    fun format(value: Number): String = TimeFormatter.formatNumber(value)

    fun readInt(value: Int): String = format(value)
}
