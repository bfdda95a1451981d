package app.settings2

import flowprefs.StoredPreference
import kotpref.DataStorePrefs
import kotpref.Preference
import prefs.BooleanPref
import prefs.FloatPref
import prefs.GoalContent
import prefs.IntPref
import prefs.LongPref
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty

/*
 * The delegates the stores of this package take default first, then key: a stored value as a
 * property (int, long, float, string, boolean) or as a Preference, a flow of it that can also
 * store it (longPref, stringPref, booleanPref).
 */

internal fun DataStorePrefs.int(default: Int, key: String): ReadWriteProperty<Any, Int> =
    IntPref(key = key, default = default, commitByDefault = isCommitByDefault)

internal fun DataStorePrefs.long(default: Long, key: String): ReadWriteProperty<Any, Long> =
    LongPref(key = key, default = default, commitByDefault = isCommitByDefault)

internal fun DataStorePrefs.float(default: Float, key: String): ReadWriteProperty<Any, Float> =
    FloatPref(key = key, default = default, commitByDefault = isCommitByDefault)

internal fun DataStorePrefs.string(default: String, key: String): ReadWriteProperty<Any, String> =
    GoalContent(key = key, default = default, commitByDefault = isCommitByDefault)

internal fun DataStorePrefs.boolean(default: Boolean, key: String): ReadWriteProperty<Any, Boolean> =
    BooleanPref(key = key, default = default, commitByDefault = isCommitByDefault)

internal fun DataStorePrefs.longPref(default: Long, key: String): ReadOnlyProperty<Any, Preference<Long>> =
    stored(key, default)

internal fun DataStorePrefs.stringPref(default: String, key: String): ReadOnlyProperty<Any, Preference<String>> =
    stored(key, default)

internal fun DataStorePrefs.booleanPref(default: Boolean, key: String): ReadOnlyProperty<Any, Preference<Boolean>> =
    stored(key, default)

private fun <T> DataStorePrefs.stored(key: String, default: T): ReadOnlyProperty<Any, Preference<T>> {
    val preference = StoredPreference(this, key, default)
    return ReadOnlyProperty { _, _ -> preference }
}
