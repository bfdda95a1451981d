/*
 * Finds the Author entry whose enum name equals mottoName plus "_author" (for example "sun" gives
 * "sun_author") and returns its string; with no match it returns the defaultAuthor resource
 * string.
 */
package app.motto

import android.content.Context
import app.attrs.ResourceIds
import mottos.Author

abstract class MottoProvider {

    companion object {

        fun getMotto(context: Context, mottoName: String): String {
            val authors = Author.entries.toTypedArray()
            for (item in authors) {
                if ((mottoName + "_author") == item.name) {
                    return item.getString(context)
                }
            }
            val value = context.getString(ResourceIds.defaultAuthor)
            return value
        }
    }
}
