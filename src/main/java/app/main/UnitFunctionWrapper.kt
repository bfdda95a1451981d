/*
 * Wraps a `() -> Unit` block, and interface delegation forwards `invoke` straight to that block.
 */
package app.main

class UnitFunctionWrapper(
    private val block: () -> Unit
) : () -> Unit by block
