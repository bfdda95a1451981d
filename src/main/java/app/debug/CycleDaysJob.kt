/*
 * Endlessly republishes the shared day list every 10 ms, alternating lists that start on 2 and 1
 * January, so the pager's data never settles.
 */
package app.debug

import kotlinx.coroutines.delay

internal suspend fun CycleDaysJob() {

    var dayCounter = 0

    while (true) {
        delay(10)

        // Alternate between the lists starting on day 2 and day 1
        if (dayCounter % 2 == 0) {
            getDays().value = DayListState(
                days = dayListFor(2).toList()
            )
        } else {
            getDays().value = DayListState(
                days = dayListFor(1).toList()
            )
        }

        dayCounter++
    }
}
