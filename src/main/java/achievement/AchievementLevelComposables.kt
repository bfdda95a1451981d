/*
 * Exposes one composable lambda, stored once at file level, that emits HeightSpacer with height
 * i_2(20f); the getter returns that same instance each time.
 */
package achievement

import androidx.compose.runtime.Composable
import app.breath.HeightSpacer
import c4.i_2
import w0.c

internal object AchievementLevelComposables {

    val lambda: @Composable c.() -> Unit
        get() = spacerItem
}

private val spacerItem: @Composable c.() -> Unit =
    { HeightSpacer(height = i_2(20f)) }
