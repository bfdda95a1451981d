/*
 * Holds a reassignable global flag provider, which returns true unless replaced, read by
 * ModalSheetFragment.
 */
package app.breath

object NavigationBarBridge {
    var navigationBarBridge: () -> Boolean = {
        true
    }
}
