package app.goal.state

/**
 * The fitness goal chosen on the smart goal pages; each adds bonus steps on top of the starting goal
 * (see the view models' recommended final goal). [id] is the value kept in the state and the settings.
 */
enum class BonusLevel(val id: Int) {
    FIRST(0),
    SECOND(1),
    THIRD(2),
    FOURTH(3);

    /** The label the page events are logged with. */
    fun label(): String = name.lowercase()

    companion object {
        fun fromValue(value: Int): BonusLevel? = entries.firstOrNull { it.id == value }
    }
}
