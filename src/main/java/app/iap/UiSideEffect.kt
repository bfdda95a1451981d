package app.iap

/** One-shot effects of the feature paywall's view model ([ReaderViewModel]); it sends none. */
sealed interface UiSideEffect
