/*
 * Persists a list of event strings as one joined text in a preference; the list is split from that
 * text on first use and the whole text is rewritten after each addition.
 */
package app.settings2

import app.attrs.StringDecoder
import kotpref.BasePrefs

object EventLog : BasePrefs() {

    private var eventsText by string("", StringDecoder.decode("", ""))

    override val prefName
        get() = StringDecoder.decode("", "")

    override val isDataStoreEnabled = true

    private val events by lazy {
        splitEvents()
    }

    private fun splitEvents(): MutableList<String> {
        val events2 = mutableListOf<String>()
        // Empty text gives an empty list, not a list holding one blank entry.
        eventsText.takeIf { it.isNotEmpty() }?.let {
            events2.addAll(it.split(StringDecoder.decode("", ""))
                    .toMutableList())
        }
        return events2
    }

    fun containsEvent(event: String): Boolean {
        return events.contains(event)
    }

    fun addEvent(event: String) {
        events.add(event)
        eventsText = events.joinToString(StringDecoder.decode("", ""))
    }
}
