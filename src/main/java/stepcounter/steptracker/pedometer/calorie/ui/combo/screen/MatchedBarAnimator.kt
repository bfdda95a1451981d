package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import mo.delay
import n0.Animatable
import n0.tween

/**
 * After a delay based on the lowest pending index, animates to 1 every entry
 * whose displayed value equals its last stored level.
 */
internal suspend fun MatchedBarAnimator(
    pendingChangedIndices: List<Int>,
    totalGroups: Int,
    perStepDelay: Int,
    displayedList: List<Int>,
    lastStepLevels: List<Int>,
    initialFadeProgress: List<Animatable<Float, *>>
) {
    val targetedCount = pendingChangedIndices.minOrNull()?.let {
        (totalGroups - 1 - it).toLong() * perStepDelay
    } ?: 0L

    delay(targetedCount)

    val matched = displayedList.indices.filter { idx ->
        displayedList[idx] == lastStepLevels.getOrElse(idx) { 0 }
    }

    matched.forEach { idx ->
        // animate 0 → 1
        initialFadeProgress[idx].animateTo(
            targetValue   = 1f,
            animationSpec = tween(durationMillis = 10, easing = getEasing())
        )
    }
}
