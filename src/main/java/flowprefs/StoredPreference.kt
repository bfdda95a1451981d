package flowprefs

import kotlinx.coroutines.flow.FlowCollector
import kotpref.DataStorePrefs
import kotpref.Preference

/**
 * One value of a [DataStorePrefs] store as a [Preference]: collecting it gives the stored value
 * (or [default]) now and after every change; [emit] stores a new value and stamps "<key>__udt"
 * with the time of the write. The store is only opened once the value is read or written.
 */
class StoredPreference<T>(
    private val store: DataStorePrefs,
    private val key: String,
    private val default: T
) : Preference<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        store.observe(key, default).collect(collector)
    }

    override suspend fun emit(value: T) {
        store.putData(key, value)
    }
}
