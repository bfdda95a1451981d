package format

/** How a record is named in the broadcasts that announce it. */
object RecordFormat {
    fun toExtra(id: Long): String = id.toString()
}
