package achievement

// Content type per index: the item is read, but no type is reported.
class NullItemLambda(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The read still throws for an index outside items.
        items[index]
        return null
    }
}
