package prefs

import kotpref.DataStorePrefs

/** Stores [value] under [key] at once, without touching the store's update time. */
fun DataStorePrefs.saveInt(key: String, value: Int) {
    writeIntData(key, value, false)
}
