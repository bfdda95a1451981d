/*
 * On click, sends HomeStartClick to onEvent and then logs "home_start_click" through ActionLogger
 * with the given Context, in that order.
 */
package app.home

import android.content.Context
import app.events.ActionLogger
import app.main.ViewEvent

internal class HomeStartClickHandler(
    private val onEvent: (ViewEvent) -> Unit,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        onEvent(ViewEvent.HomeStartClick)
        ActionLogger.logEvent(context, "home_start_click")
    }
}
