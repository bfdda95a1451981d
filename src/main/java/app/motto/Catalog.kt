/*
 * Wraps the ItemKind and ItemType enums: builds a kind item, picks an ItemType by ordinal, and
 * counts entries that SyncManager uses as wrap-around sizes.
 */
package app.motto

import explorer.ExplorerItem
import mottos.ItemKind
import mottos.ItemType

class Catalog {

    fun createItem(kind: Int, index: Int): ExplorerItem {
        return ItemKind.of(kind, index)
    }

    fun getItemAt(index: Int, typeOrdinal: Int): ExplorerItem {
        return ItemType.entries.toTypedArray()[typeOrdinal]
    }

    fun countItems(key: Int): Int {
        return ItemType.entries.toTypedArray().size
    }

    fun countMatching(kind: Int): Int {
        val matched = mutableListOf<ItemKind>()
        val items = ItemKind.entries
        val list: Array<ItemKind?> = items.toTypedArray()
        for (item in list) {
            val itemName = item!!.getName()
            // Matches on the decimal text of kind, so kind 1 counts every name containing "1",
            // including names containing "12".
            if (itemName.contains("" + kind)) {
                matched.add(item)
            }
        }
        return matched.size
    }

}
