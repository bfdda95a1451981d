package app.random

import java.util.concurrent.atomic.AtomicLong

/** Ids that differ on every call (the actions that keep the app's pending intents apart). */
object RandomGenerator {
    private val next = AtomicLong(System.nanoTime())

    @JvmStatic
    fun nextId(): Long = next.incrementAndGet()
}
