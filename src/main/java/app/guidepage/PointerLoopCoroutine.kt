package app.guidepage

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange

// Consumes every pointer change in the initial pass, forever.
internal suspend fun AwaitPointerEventScope.pointerLoop() {
    while (true) {
        // The Initial pass runs parent-first, so descendants receive these changes already
        // consumed.
        awaitPointerEvent(PointerEventPass.Initial).changes
            .forEach { change: PointerInputChange -> change.consume() }
    }
}
