/*
 * Pointer input handler that opens a pointer event scope and runs pointerLoop, so pointer changes
 * are consumed in the initial pass until the handler is cancelled.
 */
package app.guidepage

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal object PointerInputHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            pointerLoop()
        }
    }
}
