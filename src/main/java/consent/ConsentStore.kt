package consent

import android.content.Context
import app.core3.AppContext

/** The consent answers the app keeps itself (beside the UMP's): bit flags in a preferences file of their own. */
object ConsentStore {
    private const val FILE_NAME = "consent_store"
    private const val KEY_FLAGS = "flags"

    /** The user accepted the consent prompt. */
    fun acceptedFlag(): Int = 1

    /** The user confirmed the answer. */
    fun confirmedFlag(): Int = 2

    /** The stored answers: [flags] combines the flags above. */
    class State(private var bits: Int) {
        val flags: Int get() = bits

        fun setFlags(flags: Int) {
            bits = flags
        }
    }

    fun read(): State = State(prefs().getInt(KEY_FLAGS, 0))

    fun write(state: State) {
        prefs().edit().putInt(KEY_FLAGS, state.flags).apply()
    }

    private fun prefs() = AppContext.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
}
