/*
 * Maps a list position to selector applied to that element; an index outside items throws
 * IndexOutOfBoundsException.
 */
package achievement

class IndexedItemAccessor(
    private val selector: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return selector(items[index])
    }
}
