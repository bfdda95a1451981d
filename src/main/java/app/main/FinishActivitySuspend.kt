/*
 * Finishes the registrar's activity when invoked as a suspend call.
 */
package app.main

internal class FinishActivitySuspend(
    private val registrar: BroadcastRegistrar
) {
    suspend operator fun invoke() {
        registrar.activity.finish()
    }
}
