package kotpref

import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

/**
 * Base of the app's preference stores: a [DataStorePrefs] in the plain preferences file format
 * whose file, when corrupt, is replaced by an empty one.
 */
abstract class BasePrefs : DataStorePrefs() {
    override val isDataStoreEnabled: Boolean = false

    override val serializer: ReplaceFileCorruptionHandler<Preferences> =
        ReplaceFileCorruptionHandler { emptyPreferences() }
}
