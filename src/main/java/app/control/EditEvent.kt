/*
 * Sealed set of edit events; each case carries only what its handler needs, such as a selected
 * item, a star count, an image file or description text.
 */
package app.control

import java.io.File

sealed class EditEvent {
    data class ClickType(val item: SelectedItem) : EditEvent()
    data class ChangeStar(val stars: Int) : EditEvent()
    data object Undo : EditEvent()
    data object Redo : EditEvent()
    data object ResetEdits : EditEvent()

    data class OnDeleteImage(val image : File) : EditEvent()

    data class OnDescriptionChanged(val description : String) : EditEvent()
}
