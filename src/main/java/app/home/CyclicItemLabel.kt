/*
 * Maps an index to items[index % size].date, e.g. 7 with 3 items gives items[1]; failures return
 * the index.
 */
package app.home

import app.main.DayPageItem

internal class CyclicItemLabel(
    private val items: List<DayPageItem>
) : Function1<Int, Any> {
    override fun invoke(p1: Int): Any = itemAt(p1)

    fun itemAt(index: Int): Any {
        return try {
            items[index % items.size].date
        } catch (_: Exception) {
            index
        }
    }
}
