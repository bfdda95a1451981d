/*
 * Translates a MainState snapshot into analytics events. Type 0 logs a label for the home action,
 * adding a counted event when shown is 1 or 2. Type 1 logs a user counter event, plus a second one
 * when tracking is enabled. Type 2 logs one event whose value depends on whether the settings text
 * is empty, and any other type logs nothing.
 */
package app.share

import android.content.Context
import app.attrs.StringDecoder
import app.core3.AppContext
import app.events.ActionLogger
import app.events.UserCounter
import app.main.MainState

object NoticeNavigator {

    fun routeState(context: Context, state: MainState) {
        val type = state.type
        val action = state.homeState.action
        val shown = state.homeState.shown
        when (type) {
            0 -> {
                val label = describeAction(action)
                when (shown) {
                    // Shown values 1 and 2 each log a plain event and a counted one under their
                    // own names; any other value logs only the plain event.
                    1 -> {
                        ActionLogger.logEvent(context, StringDecoder.decode("", ""), label)
                        ActionLogger.logEventCounted(context, StringDecoder.decode("", ""), label)
                    }
                    2 -> {
                        ActionLogger.logEvent(context, StringDecoder.decode("", ""), label)
                        ActionLogger.logEventCounted(context, StringDecoder.decode("", ""), label)
                    }
                    else -> {
                        ActionLogger.logEvent(context, StringDecoder.decode("", ""), label)
                    }
                }
            }
            1 -> {
                UserCounter.logEvent(context, StringDecoder.decode("", ""))
                if (state.trackerState.enabled) {
                    UserCounter.logEvent(context, StringDecoder.decode("", ""))
                }
            }
            2 -> {
                // isNullOrEmpty treats null and an empty string alike, so both select the first
                // value.
                val isEmpty = state.settingsState.text.isNullOrEmpty()
                // Logged with the application context, not the caller's
                ActionLogger.logEvent(
                    AppContext.get(),
                    StringDecoder.decode("", ""),
                    if (isEmpty) StringDecoder.decode("", "") else StringDecoder.decode("", "")
                )
            }
        }
    }

    /**
     * Action codes 1, 2 and 3 each get their own label; every other code, including 0 and
     * negatives, shares the fallback label.
     */
    fun describeAction(action: Int): String {
        return when (action) {
            1 -> StringDecoder.decode("", "")
            2 -> StringDecoder.decode("", "")
            3 -> StringDecoder.decode("", "")
            else -> StringDecoder.decode("", "")
        }
    }
}
