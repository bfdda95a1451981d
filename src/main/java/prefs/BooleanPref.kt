package prefs

import kotpref.DataStorePrefs
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A Boolean stored under [key] in the [DataStorePrefs] that owns the property; [commitByDefault] also stamps the write time. */
class BooleanPref(
    private val key: String,
    private val default: Boolean,
    private val commitByDefault: Boolean
) : ReadWriteProperty<Any, Boolean> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Boolean =
        (thisRef as DataStorePrefs).readBooleanData(key.ifEmpty { property.name }, default)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
        (thisRef as DataStorePrefs).writeBooleanData(key.ifEmpty { property.name }, value, commitByDefault)
    }
}
