/*
 * Renders a fixed 30 dp vertical gap as the content of a lazy list item, using HeightSpacer.
 */
package app.guide

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.breath.HeightSpacer

object GuideLambda {
    @Composable
    fun renderContent(item: LazyItemScope) {
        HeightSpacer(height = 30.dp)
    }
}
