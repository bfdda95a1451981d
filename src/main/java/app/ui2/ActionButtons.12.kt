package app.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.c
import n0.AnimatableFloat

abstract class ActionButtons {

    // Copies the current animated value onto the graphics layer.
    private fun setLayerAlpha(alpha: AnimatableFloat, entry: c) {
        entry.c((alpha.value as Number).toFloat())
    }
}

// Tab row over the values from start up to 40000 in steps of 500.
@Composable
fun TabRow(
    modifier: Modifier = Modifier,
    selectedItem: Int,
    start: Int = 500,
    onItemSelected: (Int) -> Unit = {}
) {
    val items by remember { mutableStateOf((start..40000 step 500).toList()) }
    val pageWindow = rememberPageWindow(items.indexOf(selectedItem))
    BoundsAndItemsView(
        modifier,
        items,
        pageWindow,
        items.size < 3
    ) { onItemSelected(it) }

}
