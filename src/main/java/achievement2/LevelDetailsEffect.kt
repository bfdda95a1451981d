package achievement2

/** One-shot effects of the level list's view model (it sends none yet). */
sealed class LevelDetailsEffect
