package prefs

import kotpref.DataStorePrefs
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A Long stored under [key] in the [DataStorePrefs] that owns the property; [commitByDefault] also stamps the write time. */
class LongPref(
    private val key: String,
    private val default: Long,
    private val commitByDefault: Boolean
) : ReadWriteProperty<Any, Long> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Long =
        (thisRef as DataStorePrefs).readLongData(key.ifEmpty { property.name }, default)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) {
        (thisRef as DataStorePrefs).writeLongData(key.ifEmpty { property.name }, value, commitByDefault)
    }
}
