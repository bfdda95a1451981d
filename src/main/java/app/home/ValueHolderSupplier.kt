/*
 * Returns the same DayPageItem given at construction on every invoke.
 */
package app.home

import app.main.DayPageItem

private class ValueHolderSupplier(private val item: DayPageItem) : Function0<DayPageItem> {
    override fun invoke(): DayPageItem {
        return item
    }
}
