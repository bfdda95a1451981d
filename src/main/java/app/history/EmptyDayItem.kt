package app.history

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The empty place of a week-day row that has fewer days than columns. */
@Composable
fun EmptyDayItem(modifier: Modifier) {
    Spacer(modifier)
}
