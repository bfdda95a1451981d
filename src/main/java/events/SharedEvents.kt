package events

import kotlinx.coroutines.flow.MutableSharedFlow

/** Events shared between screens: a count that a screen sends and others listen to. */
class SharedEvents private constructor() {
    private val countFlow = MutableSharedFlow<Int>()

    fun getCountFlow(): MutableSharedFlow<Int> = countFlow

    companion object {
        val instance: SharedEvents by lazy { SharedEvents() }
    }
}
