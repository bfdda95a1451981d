package prefs

import kotpref.DataStorePrefs
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A String stored under [key] in the [DataStorePrefs] that owns the property; [commitByDefault] also stamps the write time. */
class GoalContent(
    private val key: String,
    private val default: String,
    private val commitByDefault: Boolean
) : ReadWriteProperty<Any, String> {
    override fun getValue(thisRef: Any, property: KProperty<*>): String =
        (thisRef as DataStorePrefs).readStringData(key.ifEmpty { property.name }, default)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: String) {
        (thisRef as DataStorePrefs).writeStringData(key.ifEmpty { property.name }, value, commitByDefault)
    }
}
