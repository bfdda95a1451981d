/*
 * Adapts a two-argument block to an index-only function by looking up each item; an out-of-range
 * index throws.
 */
package achievement

class IndexedItemLambda(
    private val block: (Int, Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return block(index, items[index])
    }
}
