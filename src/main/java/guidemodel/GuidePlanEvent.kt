package guidemodel

sealed class GuidePlanEvent {
    /** The close button (or back on the first page). */
    data object Close : GuidePlanEvent()

    data object PreviousPage : GuidePlanEvent()

    data object NextPage : GuidePlanEvent()

    /** An option of page 5 or 6 was chosen. */
    data class SelectOption(val index: Int) : GuidePlanEvent()

    /** The page change finished animating. */
    data object TransitionEnd : GuidePlanEvent()
}
