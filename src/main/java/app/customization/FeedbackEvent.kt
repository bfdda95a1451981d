package app.customization

import app.control.SelectedItem
import java.io.File

/** What the feedback screen sends: a type ticked, the message typed, a picture added or removed, send, the logo tapped. */
sealed class FeedbackEvent {
    data class SelectedItemEvent(val item: SelectedItem) : FeedbackEvent()
    data class TextEvent(val text: String) : FeedbackEvent()
    data class PhotoEvent(val file: File) : FeedbackEvent()
    data object AddPhoto : FeedbackEvent()
    data object Submit : FeedbackEvent()
    data object Default : FeedbackEvent()
}
