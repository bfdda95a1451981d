package prefs

import kotpref.DataStorePrefs
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A Int stored under [key] in the [DataStorePrefs] that owns the property; [commitByDefault] also stamps the write time. */
class IntPref(
    private val key: String,
    private val default: Int,
    private val commitByDefault: Boolean
) : ReadWriteProperty<Any, Int> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Int =
        (thisRef as DataStorePrefs).readIntData(key.ifEmpty { property.name }, default)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
        (thisRef as DataStorePrefs).writeIntData(key.ifEmpty { property.name }, value, commitByDefault)
    }
}
