package mottos

import android.content.Context
import app.R
import explorer.ExplorerItem
import sources.SourceItem

/**
 * The sources the splash names, in the order they take turns; the source's name and intro are
 * the app's strings (Author holds the names), unless the pack sets the intro.
 */
enum class ItemType(private val introRes: Int) : SourceItem {
    source_a(R.string.source_a_intro),
    source_b(R.string.source_b_intro),
    source_c(R.string.source_c_intro),
    source_d(R.string.source_d_intro),
    source_e(R.string.source_e_intro);

    private var intro: String? = null

    override fun setValue(value: String) {
        intro = value
    }

    override fun getType(): ExplorerItem.ItemType = ExplorerItem.ItemType.T_TXT

    override fun getName(): String = name

    override fun getIntro(context: Context): String = intro ?: context.getString(introRes)
}
