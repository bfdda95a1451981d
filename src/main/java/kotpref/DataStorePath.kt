package kotpref

/**
 * Where the preference files lie. Both places are files/datastore/<name>.preferences_pb; false
 * leaves the path to the DataStore library.
 */
object DataStorePath {
    fun useFilesDir(): Boolean = false
}
