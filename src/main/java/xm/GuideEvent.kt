package xm

sealed class GuideEvent {
    /** The height picker's answer: [value] in cm, [unit] the unit it was picked in. */
    data class HeightChanged(val value: Float, val unit: Int) : GuideEvent()

    /** The weight picker's answer: [value] in kg, [unit] the unit it was picked in. */
    data class WeightChanged(val value: Float, val unit: Int) : GuideEvent()

    data object OpenHeightPicker : GuideEvent()

    data object OpenWeightPicker : GuideEvent()

    /** The start button: the profile is kept and the main screen opens. */
    data object Start : GuideEvent()

    data object BackPressed : GuideEvent()
}
