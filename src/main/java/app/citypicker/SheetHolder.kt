/*
 * Holds the composable used as the city list sheet's final lazy item.
 */
package app.citypicker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.AlertDialogSpacer

object SheetHolder {
    val content: @Composable LazyItemScope.() -> Unit = {
        AlertDialogSpacer()
    }
}
