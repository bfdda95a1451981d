/*
 * Singleton block that calls k(30f) on the c it receives; invoke only delegates to apply.
 */
package app.iap.discountdialog

import androidx.compose.ui.graphics.c

object TiltLayerBlock : (c) -> Unit {

    override fun invoke(invoke: c) {
        apply(invoke = invoke)
    }

    fun apply(invoke: c) {
        invoke.k(30f)
    }
}
