package app.delegates

import flowprefs.preferenceOf
import kotpref.DataStorePrefs
import kotpref.Preference
import kotlin.properties.ReadOnlyProperty

/** Delegates that make a value of [store] a [Preference] (a flow of it that can also store it). */
object PreferenceFactory {
    fun stringPreference(store: DataStorePrefs, key: String, default: String): ReadOnlyProperty<Any, Preference<String>> =
        preference(store, key, default)

    fun intPreference(store: DataStorePrefs, key: String, default: Int): ReadOnlyProperty<Any, Preference<Int>> =
        preference(store, key, default)

    fun longPreference(store: DataStorePrefs, key: String, default: Long): ReadOnlyProperty<Any, Preference<Long>> =
        preference(store, key, default)

    /** [default] is a Boolean, Int, Long, Float or String: its type is the type of the stored value. */
    fun <T> preference(store: DataStorePrefs, key: String, default: T): ReadOnlyProperty<Any, Preference<T>> =
        store.preferenceOf(key, default)

    fun <T> preferenceOf(store: DataStorePrefs, key: String, default: T): ReadOnlyProperty<Any, Preference<T>> =
        preference(store, key, default)
}
