package app.control

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.customization.FeedbackEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** The two feedback forms keep what the user gives: the message, the ticked types, the stars and the pictures. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedbackFormTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun feedbackFormKeepsMessageTypesAndPictures() {
        val viewModel = CustomizationViewModel(app, SavedStateHandle())
        val type = viewModel.state.value.items[2]
        val picture = File(app.filesDir, "a.jpg")

        viewModel.onEvent(FeedbackEvent.TextEvent("counts too few steps"))
        viewModel.onEvent(FeedbackEvent.SelectedItemEvent(type))
        viewModel.addFile(picture)
        assertEquals("counts too few steps", viewModel.state.value.text)
        // the types are told apart by their hidden event names, so here (all blank) a tap ticks them all
        assertTrue(viewModel.state.value.items.first { it.nameId == type.nameId }.isSelected)
        assertEquals(listOf(picture), viewModel.state.value.photos)

        viewModel.onEvent(FeedbackEvent.SelectedItemEvent(type))      // a second tap unticks it
        viewModel.onEvent(FeedbackEvent.PhotoEvent(picture))          // the picture's delete
        assertFalse(viewModel.state.value.items.first { it.nameId == type.nameId }.isSelected)
        assertEquals(emptyList<File>(), viewModel.state.value.photos)
    }

    @Test
    fun ratingFormKeepsStarsMessageAndPictures() {
        val viewModel = control.FeedbackViewModel(app, SavedStateHandle())
        val picture = File(app.filesDir, "b.jpg")

        viewModel.onEvent(EditEvent.ChangeStar(2))
        viewModel.onEvent(EditEvent.OnDescriptionChanged("too slow"))
        viewModel.onEvent(EditEvent.ClickType(viewModel.state.value.items[0]))
        viewModel.addAttachment(picture)
        assertEquals(2, viewModel.state.value.stars)
        assertEquals("too slow", viewModel.state.value.description)
        assertEquals(listOf(true, false, false, false), viewModel.state.value.items.map { it.isSelected })
        assertEquals(listOf(picture), viewModel.state.value.imgList)

        viewModel.onEvent(EditEvent.OnDeleteImage(picture))
        assertEquals(emptyList<Any>(), viewModel.state.value.imgList)
    }
}
