package app.weather

import android.content.Context
import app.attrs.ResourceIds
import app.settings2.SplashStore
import app.state.PinRowsState
import kotlinx.coroutines.flow.first

/** Alternates between two texts and saves the index of the next one. */
private suspend fun TextToggleCoroutine(
    ctx: Context,
    texts: List<Int>,
    smartStepGoalText: PinRowsState
) {
    // Modulo 2 keeps the index on the first two texts; the placeholder string is formatted into
    // the chosen one.
    val idx = SplashStore.getInstance().lastTorviMexPullNewTextIndex2.first() % 2
    smartStepGoalText.component2().invoke(ctx.getString(texts[idx], ctx.getString(ResourceIds.placeholderText)))
    // Stores the other index, so calls alternate 0, 1, 0.
    SplashStore.getInstance().lastTorviMexPullNewTextIndex2.emit((idx + 1) % 2)
}
