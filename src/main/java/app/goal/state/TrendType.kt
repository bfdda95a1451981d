package app.goal.state

/** How the last 7 days' average steps compare with the 7 days before (the smart goal's trend). */
enum class TrendType {
    UP,
    DOWN,
    FLAT
}
