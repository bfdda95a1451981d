/*
 * Animates the float toward 1 when the dropdown state is true, otherwise toward 0, using a 400 ms
 * tween.
 */
package app.layout

import app.home.getColorScheme
import l1.MutableState
import n0.AnimatableFloat
import n0.tween

suspend fun animateFade(
    alphaAnimatable: AnimatableFloat,
    dropdownOpenState: MutableState<Boolean>
) {
    val target = if (dropdownOpenState.value) 1.0f else 0.0f
    alphaAnimatable.animateTo(target, tween(
        durationMillis = 400,
        easing = getColorScheme()
    ))
}
