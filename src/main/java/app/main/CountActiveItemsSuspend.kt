/*
 * Counts stored step entries that have reached their goal, capped at two, and returns 0 on any
 * exception.
 */
package app.main

import app.share.StepDataRepository

internal class CountActiveItemsSuspend() {

    suspend operator fun invoke(): Int {
        return try {
            var count = 0
            // Counting stops once two reached goals are found.
            for (item in StepDataRepository.all().toList()) {
                // For example, if only entries 1, 3 and 4 meet their goals, the count reaches 2 at
                // entry 3 and the loop stops there.
                if (item.steps >= item.stepGoal && ++count >= 2) {
                    break
                }
            }
            count
        } catch (e: Exception) {
            0
        }
    }
}
