package guidemodel

/**
 * The plan guide's page and answers.
 * @param currentPage the page shown, 0 until [PAGE_COUNT] - 1
 * @param isTransitioning a page change is still animating
 * @param fifthPageSelection the option chosen on page 5 (activity level), -1 for none yet
 * @param sixthPageSelection the option chosen on page 6 (step goal), -1 for none yet
 * @param showLanguageGuide the guide was opened from the language guide, which closing returns to
 */
data class GuidePlanState(
    val currentPage: Int = 0,
    val isTransitioning: Boolean = false,
    val fifthPageSelection: Int = -1,
    val sixthPageSelection: Int = -1,
    val showLanguageGuide: Boolean = false,
) {
    /** Whether the page's next button may be used: pages 5 and 6 need an answer first. */
    val canGoNext: Boolean
        get() = when (currentPage) {
            5 -> fifthPageSelection != -1
            6 -> sixthPageSelection != -1
            else -> true
        }

    companion object {
        const val PAGE_COUNT = 7
    }
}
