package prefs

import kotpref.DataStorePrefs
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A Float stored under [key] in the [DataStorePrefs] that owns the property; [commitByDefault] also stamps the write time. */
class FloatPref(
    private val key: String,
    private val default: Float,
    private val commitByDefault: Boolean
) : ReadWriteProperty<Any, Float> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Float =
        (thisRef as DataStorePrefs).readFloatData(key.ifEmpty { property.name }, default)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Float) {
        (thisRef as DataStorePrefs).writeFloatData(key.ifEmpty { property.name }, value, commitByDefault)
    }
}
