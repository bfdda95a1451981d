/*
 * Builds the state for a share screen from navigation arguments in SavedStateHandle, with three
 * preset share images. It then changes that state in response to ImageEvent: switching the current
 * page, or attaching a file path to the image on that page.
 */
package app.state2

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import app.attrs.DrawableIds
import app.attrs.StringDecoder
import base.AppViewModel

class ComboDetailViewModel(
    application: Application, savedStateHandle: SavedStateHandle
) : AppViewModel<ComboShareState, Nothing>(application, savedStateHandle) {

    override fun initialState(): ComboShareState {
        // The lookup key is the decoded string, or the state property's name when the decoded
        // string is empty. A missing argument yields 0 days. The next two lookups do the same,
        // with empty strings as their defaults.
        val comboDays = savedStateHandle.get<Int>(StringDecoder.decode("", "").ifEmpty { ComboShareState::days.name }) ?: 0
        val comboRangeStr = savedStateHandle.get<String>(StringDecoder.decode("", "").ifEmpty { ComboShareState::comboRangeStr.name }) ?: ""
        val source = savedStateHandle.get<String>(StringDecoder.decode("", "").ifEmpty { ComboShareState::source.name }) ?: ""
        // Each preset image starts with an empty path and a drawable. FileAdd later fills in the
        // path by list position.
        val images = ArrayList<ComboShareImageItem>()
        images.add(ComboShareImageItem("", DrawableIds.COMBO_SHARE_IMAGE_1))
        images.add(ComboShareImageItem("", DrawableIds.COMBO_SHARE_IMAGE_2))
        images.add(ComboShareImageItem("", DrawableIds.COMBO_SHARE_IMAGE_3))
        // 其余字段使用 ComboShareState 的默认值
        return prepareState(
            ComboShareState(
                days = comboDays,
                images = images,
                comboRangeStr = comboRangeStr,
                source = source
            )
        )
    }

    /**
     * Events other than these two are ignored.
     */
    fun handleEvent(event: ImageEvent) {
        when (event) {
            is ImageEvent.ChangeImagePage -> {
                setState { oldState ->
                    oldState.copy(curImageIndex = event.index)
                }
            }

            is ImageEvent.FileAdd -> {
                // Only the item at curImageIndex receives the new path. For example, with index 1
                // selected, images 0 and 2 keep their paths. If the index is outside 0..2, nothing
                // changes.
                val oldList = state.value.images
                val newList = oldList.mapIndexed { index, item ->
                    if (index == state.value.curImageIndex) {
                        item.copy(path = event.path)
                    } else {
                        item
                    }
                }
                setState { oldState ->
                    oldState.copy(images = newList,)
                }
            }

            else -> Unit
        }
    }
}
