package prefs

import androidx.datastore.core.Serializer
import androidx.datastore.preferences.core.Preferences

/** Reads and writes a preferences file in the DataStore library's own format. */
object PrefsFileSerializer : Serializer<Preferences> by PreferencesFileFormat.serializer()
