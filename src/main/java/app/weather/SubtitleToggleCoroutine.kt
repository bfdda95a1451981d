package app.weather

import android.content.Context
import app.settings2.SplashStore
import app.state.PinRowsState
import kotlinx.coroutines.flow.first

/** Alternates between two subtitles and saves the index of the next one. */
private suspend fun SubtitleToggleCoroutine(
    ctx: Context,
    texts: List<Int>,
    subtitle: PinRowsState
) {
    // Modulo 2 keeps the index on the first two subtitles.
    val idx = SplashStore.getInstance().lastBpPullNewTextIndex2.first() % 2
    subtitle.component2().invoke(ctx.getString(texts[idx]))
    // Stores the other index, so the subtitles alternate between calls.
    SplashStore.getInstance().lastBpPullNewTextIndex2.emit((idx + 1) % 2)
}
