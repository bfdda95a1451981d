/*
 * Shows toast-style messages from an Activity through ToastManager, turns epoch-millisecond
 * timestamps into locale-formatted date text, and offers small numeric helpers for one-decimal
 * values and for rounding durations up to minutes. Every message helper wraps its ToastManager
 * call in a try/catch, so a failed toast only prints a stack trace and never reaches the caller.
 * The resource-id variants resolve the string and delegate to the String variants. Most date
 * formatters take their locale from ActivityTabStore.currentLocale and build a fresh
 * SimpleDateFormat through formatWithPattern, so changing that store changes their output.
 */
package app.events2

import android.app.Activity
import android.content.Context
import android.text.format.DateFormat
import android.util.Log
import android.view.Window
import app.attrs.R
import app.attrs.StringDecoder
import app.steps.DateUtils
import app.steps.StepUtils
import app.toast.ToastManager
import app.toast.ToastParams
import dates.DatePatterns
import numbers.rounding
import app.language.ActivityTabStore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Each range is a Pair of Doubles rather than a Kotlin range, smaller value first, so callers must
 * read first and second themselves.
 */
val sizeRange = (100.0 to 250.0)
val smallSizeRange = (40.0 to 100.0)
val thinSizeRange = (15.0 to 300.0)

/**
 * 5..600 step 5 yields 120 integers and each is scaled by 0.1F, giving 0.5 up to 60.0 in steps of
 * 0.5; the list below yields 80 values, from 0.5 up to 40.0. Since the values are Float products,
 * they may differ from the exact decimals in their last bits.
 */
val stepsUpTo600: List<Float> = (5..600 step 5).map { it * 0.1F }
val stepsUpTo400: List<Float> = (5..400 step 5).map { it * 0.1F }

fun Activity.showSuccessMessageRes(
    textResId: Int,
    isRTL: Boolean = false,
    wnd: Window? = null
) {
    // getString runs before showSuccessMessage's try/catch, so an unknown resource id throws here
    // to the caller.
    showSuccessMessage(getString(textResId), isRTL, wnd)
}

fun Activity.showSuccessMessage(
    text: String,
    isRTL: Boolean,
    wnd: Window?
) {

    // When StepUtils debug logging is on, the exception is also logged; its stack trace is printed
    // either way and the failure is swallowed.
    try {
        // isRTL is passed as isBigMargin, so this flag sets the toast margin rather than the text
        // direction.
        ToastManager.showMessageToast(
            context = this,
            window = wnd,
            isBigMargin = isRTL,
            message = text
        )
    } catch (e: Exception) {
        if (StepUtils.isDebugLogEnabled()) {
            Log.d(StringDecoder.decode("", ""), "CommonExtension showSuccessMsg e $e ")
        }

        e.printStackTrace()
    }
}

fun Activity.showErrorMessage(
                     text: String,
                     isRTL: Boolean = false,
                     wnd: Window? = null
) {
    // Goes through showParams with an explicit ToastParams, fixing icon to null and toastType to
    // 3.
    try {
        ToastManager.showParams(
            context = this,
            params =  ToastParams(
                message = text,
                icon = null,
                toastType = 3,
                isBigMargin = isRTL
            ),
            window = wnd
        )
    }catch (e: Exception) {
        e.printStackTrace()
    }
}
/**
 * Hands caller-built ToastParams straight to showParams, for settings that the other helpers fix;
 * errors are printed and swallowed.
 */
fun Activity.showMessageWithParams(
    params: ToastParams,
    wnd: Window? = null
) {
    try {
        ToastManager.showParams(
            context = this,
            params = params,
            window = wnd
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Activity.showMessageRes(
    textResId: Int,
    isRTL: Boolean = false,
    showNegativeButton: Boolean = false,
    wnd: Window? = null,
    onPositiveClick: (() -> Unit)? = null
) {
    // Arguments are forwarded by position, so their order must stay in step with showMessage's
    // parameter list.
    showMessage(getString(textResId),
        isRTL, showNegativeButton, wnd, onPositiveClick)
}

fun Activity.showMessage(
    text: String,
    isRTL: Boolean = false,
    showNegativeButton: Boolean = false,
    wnd: Window? = null,
    onPositiveClick: (() -> Unit)? = null
) {

    try {
        // showNegativeButton is passed as hideClose, the confirm button always shows
        // R.string.got_it, and onPositiveClick becomes onRetry and may be null.
        ToastManager.showConfirmToast(
            context = this,
            window = wnd,
            isBigMargin = isRTL,
            hideClose = showNegativeButton,
            message = text,
            sureButtonText = getString(R.string.got_it),
            onRetry = onPositiveClick
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * The Calendar only turns the millis into a Date, so the output time zone is the default one used
 * by SimpleDateFormat.
 */
fun formatFullDate(timestamp: Long, context: Context?): String {
    val locale = currentLocale(context)
    val cal = Calendar.getInstance(locale).apply { timeInMillis = timestamp }
    val format = DatePatterns.fullDatePattern(locale, false)
    return formatWithPattern(cal.time, format, locale)
}

/**
 * Creates a new formatter on every call, so no formatter state is shared between callers; an
 * invalid pattern throws IllegalArgumentException.
 */
private fun formatWithPattern(date: Date, pattern: String, locale: Locale): String {
    return SimpleDateFormat(pattern, locale).format(date)
}

/**
 * Android picks the best pattern for the locale from the skeleton; any exception yields an empty
 * string instead of propagating.
 */
fun formatBestDateTime(epochMillis: Long): String = try {
    val locale = currentLocale(null)
    val cal = Calendar.getInstance(locale).apply { timeInMillis = epochMillis }
    val pattern = DateFormat.getBestDateTimePattern(locale, StringDecoder.decode("", ""))
    formatWithPattern(cal.time, pattern, locale)
} catch (e: Exception) {
    ""
}

/**
 * context is never read and the result always comes from ActivityTabStore.currentLocale, so
 * callers may pass null.
 */
fun currentLocale(context: Context?): Locale {
    return ActivityTabStore.currentLocale
}

fun Long.formatDateForDisplay(
    context: Context? = null,
    showFullYear: Boolean = false
): String {
    val locale = currentLocale(context)
    val cal = Calendar.getInstance(locale)
    // This is read before timeInMillis is set, so it holds the year of now; the later get reads
    // the timestamp's year.
    val currentYear = cal.get(Calendar.YEAR)
    cal.timeInMillis = this

    // With showFullYear, dates in the current year still use the short display pattern and only
    // other years go to formatFullDate. Without it, every date uses the display pattern.
    return when {
        showFullYear -> {
            if (cal.get(Calendar.YEAR) == currentYear) {
                formatWithPattern(cal.time, DatePatterns.displayDatePattern(locale), locale)
            } else {
                formatFullDate(this, context)
            }
        }
        else -> formatWithPattern(cal.time, DatePatterns.displayDatePattern(locale), locale)
    }
}

fun formatDateOnly(timestamp: Long, context: Context, showFullYear: Boolean): String {
    val locale = currentLocale(context)
    val cal = Calendar.getInstance(locale).apply { timeInMillis = timestamp }

    return when {
        showFullYear -> formatWithPattern(cal.time, StringDecoder.decode("", ""), locale)
        else -> formatWithPattern(cal.time, StringDecoder.decode("", ""), locale)
    }
}

/**
 * Uses the default Calendar, not currentLocale; for example, any February timestamp in a leap year
 * gives 29, a non-leap February gives 28, and April gives 30.
 */
fun Long.daysInMonth(): Int {
    val cal = Calendar.getInstance()
    cal.timeInMillis = this
    return cal.getActualMaximum(Calendar.DAY_OF_MONTH)
}

fun dayOfMonthText(timestamp: Long): String {
    val locale = ActivityTabStore.currentLocale
    val cal = Calendar.getInstance(locale).apply { timeInMillis = timestamp }
    // Falls back to the plain day number, for example "7", when the Calendar has no text name for
    // the field.
    return cal.getDisplayName(Calendar.DAY_OF_MONTH, Calendar.SHORT, locale)
        ?: cal.get(Calendar.DAY_OF_MONTH).toString()
}

// Helper function to format date and time
fun formatDateAndTime(context: Context, dateTime: Long): String {
    // Zero and negative timestamps return an empty string instead of a date near the epoch.
    if (dateTime <= 0) return ""
    val calendar = Calendar.getInstance().apply {
        timeInMillis = dateTime
    }

    // Both years are taken in the default zone; the same year picks DateUtils' short date format,
    // and any other year picks the long one.
    val isCurrentYear = calendar.get(Calendar.YEAR) ==
            Calendar.getInstance().get(Calendar.YEAR)

    val dateFormat = if (isCurrentYear) {
        DateUtils.getShortDateFormat(context)
    } else {
        DateUtils.getLongDateFormat(context)
    }

    val timeFormat = DateUtils.getTimeFormat(context)

    val date = calendar.time
    val locale = ActivityTabStore.currentLocale
    // The joined date and time then fill the formatted_date_time resource, so the final text
    // depends on both that format string and the resource.
    val formattedDateTime = String.format(locale, StringDecoder.decode("", ""),
        dateFormat.format(date), timeFormat.format(date)
        )

    return context.getString(R.string.formatted_date_time, formattedDateTime)
}

/**
 * Parses the part after the decoded separator in the text from rounding(1). Text without that
 * separator throws IndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
 */
fun Double.decimalPart(): Int = this.rounding(1).split(StringDecoder.decode("", ""))[1].toInt()

fun Double.integerPart(): Int = this.rounding(1).split(StringDecoder.decode("", ""))[0].toInt()

/**
 * Rebuilds a one-decimal value, for example (12, 3) gives 12 + 3/10 = 12.3; a decimalValue of 10
 * or more carries over, so (1, 15) gives 2.5.
 */
fun combineToDouble(intValue: Int, decimalValue: Int): Double {
    return intValue + decimalValue.toDouble() / 10
}

fun Long.millisToMinutesCeil(): Int {
    // Calculate minutes, rounding up to ensure we don't discard remainder
    val minutes = (this / 60_000).toInt()
    val remainderMillis = this % 60_000

    // If there's a remainder greater than 0 and less than a full minute,
    // or if the initial `this` was greater than 0 but less than 60,000ms (resulting in 0 minutes),
    // we round up.
    return when {
        // For example, 60_001 ms gives 2, 59_999 gives 1 and 120_000 gives 2. A negative input has
        // a non-positive remainder and is truncated toward zero, so -90_000 gives -1.
        minutes == 0 && remainderMillis > 0 -> 1
        remainderMillis > 0 -> minutes + 1
        else -> minutes
    }
}

fun Long.secondsToMinutesCeil(): Int {
    // Calculate minutes, rounding up to ensure we don't discard remainder
    val minutes = (this / 60).toInt()
    val remainderSeconds = this % 60

    // If there's a remainder greater than 0 and less than a full minute,
    // or if the initial `this` was greater than 0 but less than 60 seconds (resulting in 0 minutes),
    // we round up.
    return when {
        // This is the same ceiling on seconds: 61 gives 2, 60 gives 1 and 0 gives 0; toInt
        // truncates quotients beyond the Int range.
        minutes == 0 && remainderSeconds > 0 -> 1
        remainderSeconds > 0 -> minutes + 1
        else -> minutes
    }
}
