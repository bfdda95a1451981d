/*
 * Captures helper, items and map so each item passed in is bound through helper.bindItems.
 */
package app.weather

import app.constraint.ColumnLayoutHelper
import app.lazy.LazyLayoutScope

private fun BindListLambda(
    helper: ColumnLayoutHelper,
    items: List<Any>,
    map: Map<Any, Any>
): (LazyLayoutScope.Item) -> Unit = { item ->
    helper.bindItems(item, items, map)
}
