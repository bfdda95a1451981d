/*
 * Fills a lazy-list item with a fixed 10 dp spacer as its small indicator.
 */
package app.debug

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.ui.layout.Spacer

internal object IndicatorContent {

	@Composable
	fun drawIndicator(scope: LazyItemScope) {
		Spacer(10.dp)
	}
}
