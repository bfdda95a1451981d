/*
 * Holds an integer position and size, with every field defaulting to zero.
 */
package app.breath

data class AnchorCoordinate(
    val x: Int = 0,
    val y: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
)
