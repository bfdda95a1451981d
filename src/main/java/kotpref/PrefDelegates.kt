package kotpref

import kotlinx.coroutines.flow.Flow
import prefs.BooleanPref
import prefs.GoalContent
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty

/** Delegates of the stores: a stored value as a property, or as a flow of its current value. */
fun DataStorePrefs.stringPref(key: String, default: String = ""): ReadWriteProperty<Any, String> =
    GoalContent(key = key, default = default, commitByDefault = isCommitByDefault)

fun DataStorePrefs.booleanPreference(key: String, default: Boolean = false): ReadWriteProperty<Any, Boolean> =
    BooleanPref(key = key, default = default, commitByDefault = isCommitByDefault)

fun DataStorePrefs.intPrefFlow(key: String, default: Int = 0): ReadOnlyProperty<Any, Flow<Int>> =
    ReadOnlyProperty { _, _ -> observeInt(key, default) }

fun DataStorePrefs.longPrefFlow(key: String, default: Long = 0L): ReadOnlyProperty<Any, Flow<Long>> =
    ReadOnlyProperty { _, _ -> observeLong(key, default) }

fun DataStorePrefs.booleanPrefFlow(key: String, default: Boolean = false): ReadOnlyProperty<Any, Flow<Boolean>> =
    ReadOnlyProperty { _, _ -> observeBoolean(key, default) }
