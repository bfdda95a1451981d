package flowprefs

import kotpref.DataStorePrefs
import kotpref.Preference
import kotlin.properties.ReadOnlyProperty

/** Delegates of the stores: a stored value as a [Preference] (a flow of it that can also store it). */
fun DataStorePrefs.booleanFlowPref(key: String, default: Boolean = false): ReadOnlyProperty<Any, Preference<Boolean>> =
    preferenceOf(key, default)

fun DataStorePrefs.intFlowPref(key: String, default: Int = 0): ReadOnlyProperty<Any, Preference<Int>> =
    preferenceOf(key, default)

fun DataStorePrefs.longFlowPref(key: String, default: Long = 0L): ReadOnlyProperty<Any, Preference<Long>> =
    preferenceOf(key, default)

fun DataStorePrefs.floatFlowPref(key: String, default: Float = 0f): ReadOnlyProperty<Any, Preference<Float>> =
    preferenceOf(key, default)

fun DataStorePrefs.stringFlowPref(key: String, default: String = ""): ReadOnlyProperty<Any, Preference<String>> =
    preferenceOf(key, default)

internal fun <T> DataStorePrefs.preferenceOf(key: String, default: T): ReadOnlyProperty<Any, Preference<T>> {
    var preference: StoredPreference<T>? = null
    // A blank (hidden) key stores under the property's name, as the prefs delegates do.
    return ReadOnlyProperty { _, property -> preference ?: StoredPreference(this, key.ifEmpty { property.name }, default).also { preference = it } }
}
