/*
 * Sealed page events; Save and PageChanged carry an index, and Dismiss carries nothing.
 */
package app.control

sealed class PageEvent {

    data class Save(val index: Int) : PageEvent()

    data class PageChanged (val index : Int) : PageEvent()

    data object Dismiss : PageEvent()

}
