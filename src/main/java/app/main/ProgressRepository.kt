package app.main

import kotlinx.coroutines.channels.Channel

/**
 * The queue of the main screen's events: events are sent to [pages] in the order they arrive
 * (readPages) and handled one at a time by [handleEmission] (ProgressCollector collects the queue).
 */
interface ProgressRepository {
    val pages: Channel<ViewEvent>

    suspend fun handleEmission(event: ViewEvent)
}
