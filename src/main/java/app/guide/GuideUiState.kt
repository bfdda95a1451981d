package app.guide

/**
 * The page a paged guide shows: [currentPage] counts from 1 up to [pageCount], the last page.
 */
data class GuideUiState(
    val currentPage: Int = 1,
    val pageCount: Int = 1,
)
