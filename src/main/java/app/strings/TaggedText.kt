package app.strings

private val TAGGED = Regex("<(\\w+)>(.*?)</\\1>")

/** The text with its markup tags taken out (`a <b>word</b>` gives `a word`). */
fun String.removeTags(): String = replace(TAGGED) { it.groupValues[2] }

/** The parts of the text inside markup tags, in order (`a <b>word</b>` gives `[word]`). */
fun String.taggedParts(): List<String> = TAGGED.findAll(this).map { it.groupValues[2] }.toList()
