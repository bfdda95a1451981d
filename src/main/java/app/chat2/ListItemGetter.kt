package app.chat2

class ListItemGetter(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int) = getItem(index)

    fun getItem(i: Int) : Any? {
        items[i]
        return null
    }
}
