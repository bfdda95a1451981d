package app.core

/** A sign (1 up, -1 down, 0 even) with its text, as the home page's comparison figures read it. */
typealias Node2 = Pair<Int, String>
