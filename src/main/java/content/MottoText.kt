package content

import explorer.ExplorerItem

/**
 * A text of the motto pack: the pack's "strings" table maps the item's name to the text, which
 * ExplorerDataLoader sets here when the pack is loaded.
 */
interface MottoText : ExplorerItem {
    /** The text the pack gave, or "" before the pack is loaded. */
    fun text(): String

    override fun getType(): ExplorerItem.ItemType = ExplorerItem.ItemType.T_TXT
}
