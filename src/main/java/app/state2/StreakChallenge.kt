package app.state2

/** The streak challenge as the combo screens and StreakChallengeUtils name it: its state. */
typealias StreakChallenge = StreakChallengeState
