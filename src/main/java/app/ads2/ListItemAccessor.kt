package app.ads2

class ListItemAccessor(

    private val items: List<Any?>,
) : (Int) -> Any? {

    // Reads the item at the index but yields no value for it
    override fun invoke(
        index: Int
    ): Any? {
        items[index]
        return null
    }
}
