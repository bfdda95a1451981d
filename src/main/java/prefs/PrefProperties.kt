package prefs

import kotpref.DataStorePrefs
import kotlin.properties.ReadWriteProperty

/** Stored values as properties of their store (as the DataStorePrefs members of the same names). */
fun DataStorePrefs.intPref(key: String, default: Int = 0): ReadWriteProperty<Any, Int> =
    IntPref(key = key, default = default, commitByDefault = isCommitByDefault)

fun DataStorePrefs.booleanPref(key: String, default: Boolean = false): ReadWriteProperty<Any, Boolean> =
    BooleanPref(key = key, default = default, commitByDefault = isCommitByDefault)

/** Stores [value] under [key] and stamps "<key>__udt" (DataStorePrefs.putData with commit). */
suspend fun DataStorePrefs.putData(key: String, value: Any?) = putData(key, value, true)
