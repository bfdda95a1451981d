package app.bp.history

import base.ActionEvent

/** One-off effects of the reading's result screen. */
sealed class ResultAction : ActionEvent {
    /** The locked advice is to be unlocked (after an ad, when one shows). */
    data object Dismissed : ResultAction()
}
