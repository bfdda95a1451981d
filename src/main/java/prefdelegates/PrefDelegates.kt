package prefdelegates

import flowprefs.booleanFlowPref
import flowprefs.intFlowPref
import flowprefs.longFlowPref
import kotpref.DataStorePrefs
import kotpref.Preference
import kotlin.properties.ReadOnlyProperty

/** Short forms of the flowprefs delegates: a stored value as a [Preference]. */
fun DataStorePrefs.bool(key: String, default: Boolean = false): ReadOnlyProperty<Any, Preference<Boolean>> =
    booleanFlowPref(key, default)

fun DataStorePrefs.int(key: String, default: Int = 0): ReadOnlyProperty<Any, Preference<Int>> =
    intFlowPref(key, default)

fun DataStorePrefs.long(key: String, default: Long = 0L): ReadOnlyProperty<Any, Preference<Long>> =
    longFlowPref(key, default)
