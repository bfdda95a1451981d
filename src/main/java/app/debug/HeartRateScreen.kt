/*
 * Builds a scrollable debug screen of Compose controls for heart-rate and step-data features. A
 * checkbox reads and writes a persisted app setting. One button clones the first stored step
 * record into bulk test rows on the IO dispatcher, then shows a toast on the main thread. Other
 * buttons open heart-rate activities, and the last six show custom messages built from two fixed
 * lists of icon and text resources. Every action uses the same composition context and coroutine
 * scope.
 */
package app.debug

import android.app.Activity
import android.widget.Toast

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.events2.showMessageWithParams
import app.forecast.util.truncateToHour
import app.history.initialState
import app.settings3.AppSettings
import app.toast.ToastParams
import app.util2.IntentBuilder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import stepcounter.steptracker.pedometer.calorie.hr.db.StepDataRepository
import stepcounter.steptracker.pedometer.calorie.hr.ui.HeartRateMeasureActivity
import stepcounter.steptracker.pedometer.calorie.hr.ui.HeartRateMeasureResultActivity
import stepcounter.steptracker.pedometer.calorie.ui.debug.HeartRateDebugActivity

@Composable
fun HeartRateContent() {
    // The context serves for starting activities, resolving strings and showing toasts; the
    // message buttons below act only when it is an Activity.
    val context = LocalContext.current
    // The scope belongs to this composition, so the bulk insert launched on it is cancelled if the
    // screen leaves composition mid-loop.
    val scope = rememberCoroutineScope()
    // The setting is read once when first composed; afterwards the checkbox keeps this state and
    // the stored setting in step itself.
    val openWhenWakeupSetting = remember { mutableStateOf(AppSettings.instance.getOpenWhenWakeUpSetting()) }
    // Each pair holds a drawable id first and a string resource id second; the string is resolved
    // with getString at click time.
    val data1 = listOf(
        DrawableIds.firstToastIcon to ResourceIds.firstToastText,
        DrawableIds.secondToastIcon to ResourceIds.secondToastText,
        DrawableIds.thirdToastIcon to ResourceIds.thirdToastText,
    )
    val data2 = listOf(
        DrawableIds.fourthToastIcon to ResourceIds.fourthToastText,
        DrawableIds.fifthToastIcon to ResourceIds.fifthToastText,
        DrawableIds.sixthToastIcon to ResourceIds.sixthToastText,
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Updating the state makes the checkbox redraw, and the setter call persists the choice
        // across launches.
        LabeledCheckbox(
            label = StringDecoder.decode("", ""),
            checked = openWhenWakeupSetting.value,
            onCheckedChange = {
                openWhenWakeupSetting.value = it
                AppSettings.instance.setOpenWhenWakeUpSetting(it)
            }
        )

        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = {
                scope.launch(Dispatchers.IO) {
                    // Runs on the IO dispatcher, so the database read and the inserts stay off the
                    // main thread.
                    val firstRecord = StepDataRepository.getFirstRecord()
                    if (firstRecord != null) {
                        // Inserts 500 copies of the first record, each with its own id
                        val baseTime = System.currentTimeMillis()
                        // Ids run from baseTime to baseTime + 499; with baseTime 10_000 the loop
                        // writes ids 10_000 through 10_499, and updateTime copies each id.
                        repeat(500) { i ->
                            val newId = baseTime + i
                            val newRecord = firstRecord.copy(
                                id = newId,
                                updateTime = newId,
                                recordTime = truncateToHour(baseTime),
                                aiAdviceState = initialState(context),
                            )
                            // Each row is a separate repository call, so the loop makes 500
                            // inserts.
                            StepDataRepository.insertRecord(newRecord)
                        }
                    }
                    // Toast must be shown on the main thread; this runs even when no first record
                    // exists and nothing was inserted.
                    withContext(Dispatchers.Main) {
                        Toast.makeText(context, StringDecoder.decode("", ""), Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        )

        // The intent is built for HeartRateDebugActivity using the composition's context.
        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = {
                context.startActivity(
                    IntentBuilder.createIntent(
                        context,
                        HeartRateDebugActivity::class.java
                    )
                )

            }
        )

        // This button and the next differ only in the integer passed to start.
        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = {
                HeartRateMeasureActivity.start(
                    context,
                    1
                )
            }
        )
        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = {
                HeartRateMeasureActivity.start(
                    context,
                    3
                )
            }
        )

        // This button and the next make the same call, passing the screen's scope and context
        // instead of launching work here.
        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = {
                HeartRateMeasureResultActivity.loadAndOpen(scope, context)
            }
        )

        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = {
                HeartRateMeasureResultActivity.loadAndOpen(scope, context)
            }
        )

        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = {
                if (context is Activity) {
                    // The Activity check smart-casts context for showMessageWithParams; indexes
                    // must stay within 0..2, or the three-item list throws
                    // IndexOutOfBoundsException on click.
                    val (iconRes, stringRes) = data1[0]
                    val v = context.getString(stringRes)
                    // The icon is passed as its raw resource id, while the text is already
                    // resolved to a string.
                    val weatherToastEntry = ToastParams(v, iconRes, 3)
                    context.showMessageWithParams(weatherToastEntry)
                }
            }
        )

        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = {
                if (context is Activity) {
                    // Same flow as the previous button, reading the second pair of data1.
                    val (iconRes, stringRes) = data1[1]
                    val v = context.getString(stringRes)
                    val weatherToastEntry = ToastParams(v, iconRes, 3)
                    context.showMessageWithParams(weatherToastEntry)
                }
            }
        )

        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = {
                if (context is Activity) {
                    // Third and last valid index of data1.
                    val (iconRes, stringRes) = data1[2]
                    val v = context.getString(stringRes)
                    val weatherToastEntry = ToastParams(v, iconRes, 3)
                    context.showMessageWithParams(weatherToastEntry)
                }
            }
        )

        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = {
                if (context is Activity) {
                    // These three buttons repeat the flow over data2, the second set of icon and
                    // text pairs.
                    val (iconRes, stringRes) = data2[0]
                    val v = context.getString(stringRes)
                    val weatherToastEntry = ToastParams(v, iconRes, 3)
                    context.showMessageWithParams(weatherToastEntry)
                }
            }
        )

        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = {
                if (context is Activity) {
                    // Second pair of data2.
                    val (iconRes, stringRes) = data2[1]
                    val v = context.getString(stringRes)
                    val weatherToastEntry = ToastParams(v, iconRes, 3)
                    context.showMessageWithParams(weatherToastEntry)
                }
            }
        )

        ClickableText(
            text = StringDecoder.decode("", ""),
            onClick = {
                if (context is Activity) {
                    // Index 2 is the highest valid entry of data2.
                    val (iconRes, stringRes) = data2[2]
                    val v = context.getString(stringRes)
                    val weatherToastEntry = ToastParams(v, iconRes, 3)
                    context.showMessageWithParams(weatherToastEntry)
                }
            }
        )
    }
}
