package app.icon

/** Where a button's icon sits beside its text. */
sealed class IconPlacement {
    class Start : IconPlacement()

    class End : IconPlacement()
}
