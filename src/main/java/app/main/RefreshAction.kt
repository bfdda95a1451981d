/*
 * Works as a plain () -> Unit; each call passes the fixed value 1073741824 to refreshAll.
 */
package app.main

class RefreshAction(
    private val activity: BroadcastRegistrar
) : () -> Unit {
    override fun invoke() {
        activity.refreshAll(1073741824)
    }
}
