package guidemodel

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The plan guide's paging: the answer pages hold it back, the ends lead out of it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GuidePlanRulesTest {
    private val model = GuidePlanViewModel(ApplicationProvider.getApplicationContext(), SavedStateHandle())
    private val effects = mutableListOf<GuidePlanEffect>().also { list ->
        GlobalScope.launch(Dispatchers.Unconfined) { model.effects.collect { list += it } }
    }

    private fun next() {
        model.onEvent(GuidePlanEvent.NextPage)
        model.onEvent(GuidePlanEvent.TransitionEnd)
    }

    @Test
    fun answerPagesWaitForAnAnswerAndTheLastPageLeadsToThePaywall() {
        repeat(5) { next() }
        assertEquals(5, model.uiState.value.currentPage)
        next()
        assertEquals(5, model.uiState.value.currentPage)
        model.onEvent(GuidePlanEvent.SelectOption(2))
        next()
        model.onEvent(GuidePlanEvent.SelectOption(0))
        next()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(2, 0), listOf(model.uiState.value.fifthPageSelection, model.uiState.value.sixthPageSelection))
        assertEquals(listOf(GuidePlanEffect.ShowPaywall), effects)
    }

    @Test
    fun backOnTheFirstPageClosesTheGuide() {
        next()
        model.onEvent(GuidePlanEvent.PreviousPage)
        model.onEvent(GuidePlanEvent.PreviousPage)
        ShadowLooper.idleMainLooper()
        assertEquals(0, model.uiState.value.currentPage)
        assertEquals(listOf(GuidePlanEffect.Finish), effects)
    }
}
