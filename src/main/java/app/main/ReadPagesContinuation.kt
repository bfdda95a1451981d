/*
 * Sends an event to the repository's pages and swallows any exception from the send.
 */
package app.main

private suspend fun ProgressRepository.readPages(collector: ViewEvent) {
    try {
        pages.send(collector)
    } catch (e: Exception) {
    }
}
