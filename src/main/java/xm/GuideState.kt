package xm

/**
 * The short guide's profile: the height in cm shown in cm (unit 0) or inches (unit 1), the weight
 * in kg shown in kg (unit 0) or lbs (unit 1).
 */
data class GuideState(
    val heightValue: Float = 170f,
    val heightUnit: Int = 0,
    val weightValue: Float = 70f,
    val weightUnit: Int = 0,
)
