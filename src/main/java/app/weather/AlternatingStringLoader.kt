package app.weather

import android.content.Context
import androidx.compose.runtime.MutableState
import app.attrs.ResourceIds
import app.settings2.SplashStore
import kotlinx.coroutines.flow.first

class AlternatingStringLoader(
    private val context: Context,
    private val texts: List<Int>,
    private val value: MutableState<String>,
) {
    suspend operator fun invoke() {
        // Shows one of the two texts in turn and stores the index for the next call.
        val nextIndex = SplashStore.instance.lastSmartStepGoalPullNewTextIndex2.first() % 2
        // Each text id is formatted with the stepGoalTextArg string as its argument, so texts
        // needs two ids.
        setText(value, context.getString(texts[nextIndex], context.getString(ResourceIds.stepGoalTextArg)))
        // For example, a stored 0 shows texts[0] and saves 1.
        SplashStore.instance.lastSmartStepGoalPullNewTextIndex2.emit((nextIndex + 1) % 2)
    }
}
