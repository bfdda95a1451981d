package control

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import app.control.EditEvent
import app.control.FeedbackStarState
import base.AppViewModel
import kotlinx.coroutines.flow.Flow
import java.io.File
import java.io.Serializable

/**
 * The rating feedback page (FeedbackStarActivity): the stars given, the problem types ticked, the
 * message and the pictures added. Sending is done by the activity.
 */
class FeedbackViewModel(application: Application, savedStateHandle: SavedStateHandle) :
    AppViewModel<FeedbackStarState, Nothing>(application, savedStateHandle) {

    /** What the page reports back while it is open (its one-shot effects). */
    val status: Flow<Nothing> get() = effects

    override fun initialState(): FeedbackStarState = restoreState(FeedbackStarState())

    fun onEvent(event: EditEvent) {
        when (event) {
            is EditEvent.ClickType -> updateState {
                copy(items = items.map { if (it.nameId == event.item.nameId) it.copy(isSelected = !it.isSelected) else it })
            }
            is EditEvent.ChangeStar -> updateState { copy(stars = event.stars) }
            is EditEvent.OnDescriptionChanged -> updateState { copy(description = event.description) }
            is EditEvent.OnDeleteImage -> updateState { copy(imgList = imgList - event.image) }
            else -> {}
        }
    }

    /** A picture taken or picked for the feedback. */
    fun addAttachment(file: File) {
        updateState { copy(imgList = imgList + (file as Serializable)) }
    }
}
