/*
 * Holds one lazy-list item lambda that emits a 12.dp HeightSpacer; keeping it in an object means
 * every use shares the same instance.
 */
package app.history

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.breath.HeightSpacer

@Suppress("ObjectPropertyName")
object ComposableSingletons {
    @Suppress("ObjectPropertyName")
    val `lambda-1`: @Composable LazyItemScope.() -> Unit = {
        HeightSpacer(12.dp)
    }
}
