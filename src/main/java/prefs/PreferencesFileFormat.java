package prefs;

import androidx.datastore.core.Serializer;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesFileSerializer;

/** The DataStore library's preferences file serializer, which Kotlin code may not name (it is internal there). */
final class PreferencesFileFormat {
    private PreferencesFileFormat() {
    }

    static Serializer<Preferences> serializer() {
        return PreferencesFileSerializer.INSTANCE;
    }
}
