package app.events2

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.util.Locale

/** The metric range a height slider starts with, in cm. */
fun defaultMetricRange(): Pair<Double, Double> = sizeRange

/** The whole part of a value rounded to one decimal, e.g. 170.46 -> 170. */
fun wholePart(value: Double): Int = value.integerPart()

/** The single decimal digit of a value rounded to one decimal, e.g. 170.46 -> 5. */
fun fractionDigit(value: Double): Int = value.decimalPart()

/** A whole part and one decimal digit put back together, e.g. (170, 5) -> 170.5. */
fun joinMetric(whole: Int, fraction: Int): Double = combineToDouble(whole, fraction)

/** The locale the app shows its texts in. */
fun appLocale(context: Context?): Locale = currentLocale(context)

/** Milliseconds as whole minutes, rounded up. */
fun formatSeconds(value: Long): Int = value.millisToMinutesCeil()

/** Shows a message toast with the text of a string resource. */
fun showToast(activity: Activity, textResId: Int) = activity.showSuccessMessageRes(textResId)

/** Opens the system share sheet, titled by a string resource, with the app's store link. */
fun Context.openShare(titleResId: Int) {
    val send = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$packageName")
    val chooser = Intent.createChooser(send, getString(titleResId))
    if (this !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(chooser)
}
