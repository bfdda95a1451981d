/*
 * Returns selector(items[index]), the same computation as IndexedItemAccessor, so items must cover
 * every index passed in.
 */
package achievement

class IndexedItemLookup(
    private val selector: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return selector(items[index])
    }
}
