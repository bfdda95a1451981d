package sources

import android.content.Context
import explorer.ExplorerItem

/** Where the splash's mottos come from (a source the splash names above the motto). */
interface SourceItem : ExplorerItem {
    /** A line about the source. */
    fun getIntro(context: Context): String
}
