package app.milestones

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The level tables the achievement cards read: a card finds the reached level by scanning the
 * goals from the top (so they must ascend), and the distance card in miles converts a km goal to
 * the mile label at the same position (so the two tables go entry for entry).
 */
class MilestoneLevelsTest {
    @Test
    fun levelGoalsAscend() {
        for (items in listOf(LevelGoal.buildItems(), DailyStepGoal.buildItems(), ComboDaysGoal.buildItems(),
            TotalDaysGoal.buildItems(), DistanceKmGoal.buildItems(), AchievementGoal.buildItems())) {
            val goals = items.map { it.value }
            assertEquals(goals.sorted(), goals)
            assertEquals(items.indices.toList(), items.map { it.index })
        }
    }

    @Test
    fun mileLevelsMirrorKmLevelsWithTheHalfMileLabel() {
        val km = DistanceKmGoal.buildItems()
        val miles = DistanceMileGoal.buildItems()
        assertEquals(km.map { it.value }, miles.map { it.value })
        assertEquals("5.5", miles[1].label)
        assertEquals("26", miles[3].label)
        assertTrue(miles.all { it.titleRes != 0 && it.iconRes != 0 })
    }
}
