package control

import app.control.SplashStyle

/** The name a splash style (its stored value) is logged with. */
class SplashStyleName private constructor(val label: String) {
    companion object {
        fun of(value: Int): SplashStyleName =
            SplashStyleName(SplashStyle.entries.firstOrNull { it.value == value }?.name?.lowercase() ?: value.toString())
    }
}
