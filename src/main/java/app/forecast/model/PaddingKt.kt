package app.forecast.model

/**
 * What ThemeColors.createTextStyle gives for a weather code and day or night: a size factor, an
 * optional colour resource (null: none) and a name (hidden in this build).
 */
data class PaddingKt(
    val fontSize: Float,
    val color: Int?,
    val rotation: String
)
