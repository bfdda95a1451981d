/*
 * Events for a reject-tips prompt: one visibility change carrying a flag, plus three argument-free
 * outcomes.
 */
package app.main

sealed class RejectTipsEvent {
    data class RejectTipsStateChanged(val visible: Boolean) : RejectTipsEvent()
    data object TipsIgnored : RejectTipsEvent()
    data object TipsAccepted : RejectTipsEvent()
    data object TipsDismissed : RejectTipsEvent()
}
