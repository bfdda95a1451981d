package preferences

import flowprefs.booleanFlowPref
import kotpref.DataStorePrefs
import kotpref.Preference
import prefs.LongPref
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty

/** A stored Boolean as a [Preference] of its store. */
fun DataStorePrefs.boolPref(key: String, default: Boolean = false): ReadOnlyProperty<Any, Preference<Boolean>> =
    booleanFlowPref(key, default)

/** A stored Long as a property of its store (as the DataStorePrefs member of the same name). */
fun DataStorePrefs.longPref(key: String, default: Long = 0L): ReadWriteProperty<Any, Long> =
    LongPref(key = key, default = default, commitByDefault = isCommitByDefault)
