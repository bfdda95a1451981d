package mottos

import android.content.Context
import content.MottoText
import content.Poem
import content.Proverb
import content.Quote
import explorer.ExplorerItem

/**
 * The splash's motto of a day of the week: three a day (a quote, a proverb and a poem of the
 * pack). The day is in the name (day1 = Sunday ... day7 = Saturday), which Catalog counts by.
 */
enum class ItemKind(private val text: MottoText) : ExplorerItem {
    day1_quote(Quote.day1), day1_proverb(Proverb.day1), day1_poem(Poem.day1),
    day2_quote(Quote.day2), day2_proverb(Proverb.day2), day2_poem(Poem.day2),
    day3_quote(Quote.day3), day3_proverb(Proverb.day3), day3_poem(Poem.day3),
    day4_quote(Quote.day4), day4_proverb(Proverb.day4), day4_poem(Poem.day4),
    day5_quote(Quote.day5), day5_proverb(Proverb.day5), day5_poem(Poem.day5),
    day6_quote(Quote.day6), day6_proverb(Proverb.day6), day6_poem(Poem.day6),
    day7_quote(Quote.day7), day7_proverb(Proverb.day7), day7_poem(Poem.day7);

    override fun setValue(value: String) = text.setValue(value)

    override fun getType(): ExplorerItem.ItemType = text.getType()

    override fun getName(): String = name

    /** The motto's text as the pack gave it. */
    fun getText(context: Context): String = text.text()

    companion object {
        /** The [index]th motto of the day of the week [day]. */
        fun of(day: Int, index: Int): ItemKind = entries.filter { it.name.contains("" + day) }[index]
    }
}
