package app.weather

import android.content.Context
import androidx.compose.runtime.MutableState
import app.settings2.SplashStore
import kotlinx.coroutines.flow.first

class AlternatingTextLoader(
    private val context: Context,
    private val stepGoalMessages: List<Int>,
    private val useApostropheText: MutableState<String>,
) {
    suspend operator fun invoke() {
        // Shows one of the two texts in turn and stores the index for the next call.
        val currentIndex = SplashStore.instance.smartNestedAdviceLastTextIndex2.first() % 2
        // stepGoalMessages must hold at least two ids. For example, a stored 3 gives index 1,
        // shows entry 1, then saves 0.
        updateHint(useApostropheText, context.getString(stepGoalMessages[currentIndex]))
        SplashStore.instance.smartNestedAdviceLastTextIndex2.emit((currentIndex + 1) % 2)
    }
}
