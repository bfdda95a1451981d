@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.c
import n0.a_2

object ActionButtons {
    // Passes the tapped tab's index to the selection callback.
    private fun selectTab(onTabSelected: (Int) -> Unit, index: Int): Unit {
        onTabSelected(index)
        return Unit
    }

    /**
     * JvmStatic lets Java callers invoke this as a static method without the object instance.
     */
    @JvmStatic
    fun layerFromAnimatable(animatable: a_2, scope: c): Unit {
        return applyFloatAnimatableSecond(animatable, scope)
    }

    // Runs TabRow again on recomposition, marking the caller's flags as forced.
    private fun restartTabRow(
        modifier: Modifier,
        selectedIndex: Int,
        tabCount: Int,
        onTabSelected: (Int) -> Unit,
        changed: Int,
        default: Int,
        composer: Composer,
        ignoredChanged: Int
    ): Unit {
        // TabRow takes the composer before the flags, so arguments are reordered from this
        // method's signature; the default mask is passed through unchanged.
        TabRow(modifier, selectedIndex, tabCount, onTabSelected, composer, updateChangedFlags(changed or 1), default)
        return Unit
    }

    @JvmStatic
    fun layerFromScaleAndAlpha(first: a_2, second: a_2, scope: c): Unit {
        return applyScaleAndAlpha(first, second, scope)
    }
}
