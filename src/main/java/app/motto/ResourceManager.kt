/*
 * Serves the day's motto items from a cached sync state. Both loaders refresh the cache through
 * SyncManager, then read its entries: indices 1 and 2 select an ItemKind, and indices 1 and 3
 * select an ItemType.
 */
package app.motto

import android.content.Context
import android.util.Log
import app.attrs.StringDecoder
import mottos.ItemKind
import sources.SourceItem

object ResourceManager {

    private val secondarySource by lazy {
        createSecondarySource()
    }

    private fun createSecondarySource(): SyncManager {
        return SyncManager()
    }

    private val primarySource by lazy {
        createPrimarySource()
    }

    private fun createPrimarySource(): Catalog {
        return Catalog()
    }

    /**
     * Holds the list from SyncManager.sync: date key, kind, offset and type index, in that order.
     */
    private var cache: List<Int?>? = null

    private fun refreshCache(context: Context, changed: Boolean) {
        // Syncs only on first use or when the caller reports a change; otherwise every call reuses
        // the cached list.
        if (changed || cache == null) {
            Log.e(
                StringDecoder.decode(
                    "",
                    ""
                ), StringDecoder.decode("", "")
            )
            cache = secondarySource.sync(context)
        }
    }

    fun loadPrimaryItem(
        context: Context,
        changed: Boolean,
    ): ItemKind? {
        try {
            refreshCache(context, changed)
            return primarySource.createItem(cache!![1]!!, cache!![2]!!) as ItemKind
        } catch (error: Throwable) {
            return null
        }
    }

    fun loadSecondaryItem(
        context: Context,
        changed: Boolean,
    ): SourceItem? {
        try {
            refreshCache(context, changed)
            return primarySource.getItemAt(cache!![1]!!, cache!![3]!!) as SourceItem
        } catch (error: Throwable) {
            return null
        }
    }

}
