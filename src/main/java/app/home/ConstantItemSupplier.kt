/*
 * Returns the same DayPageItem given at construction, on every call.
 */
package app.home

import app.main.DayPageItem

internal class ConstantItemSupplier(
    private val item: DayPageItem
) : Function0<DayPageItem> {
    override fun invoke(): DayPageItem = item
}
