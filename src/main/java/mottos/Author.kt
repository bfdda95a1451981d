package mottos

import android.content.Context
import app.R

/** The names of the sources (ItemType) as the splash shows them, one a source: "<source>_author". */
enum class Author(private val nameRes: Int) {
    source_a_author(R.string.source_a_author),
    source_b_author(R.string.source_b_author),
    source_c_author(R.string.source_c_author),
    source_d_author(R.string.source_d_author),
    source_e_author(R.string.source_e_author);

    fun getString(context: Context): String = context.getString(nameRes)
}
