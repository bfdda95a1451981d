/*
 * Provides a lazy-list item that only adds 12 dp of vertical space.
 */
package heartrate.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.breath.HeightSpacer

object HistoryComposables {
    val content: @Composable LazyItemScope.() -> Unit = {
        HeightSpacer(12.dp)
    }
}
