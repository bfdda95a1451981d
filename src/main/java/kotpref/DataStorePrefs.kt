/*
 * Wraps a DataStore<Preferences> for one named store so subclasses can read, write and observe
 * typed key/value settings. The store is built lazily on first use, migrating from the
 * SharedPreferences of the same name, and two switches decide its file path and serializer. Each
 * value type has a suspending save, a blocking read and write that wrap the suspending calls in
 * runBlocking, and a Flow observer. The untyped readData, putSyncData, putData and observe pick
 * one of these by the runtime type of the value passed. Writes can also stamp a companion
 * "<key>__udt" entry with the current time in milliseconds.
 */
package kotpref

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import prefs.BooleanPref
import prefs.FloatPref
import prefs.GoalContent
import prefs.IntPref
import prefs.LongPref
import prefs.PrefsFileSerializer
import java.io.File
import java.io.IOException
import kotlin.properties.ReadWriteProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.SupervisorJob

/**
 * The default scope pairs the IO dispatcher with a SupervisorJob, so one failed child coroutine
 * started in it does not cancel the others.
 */
abstract class DataStorePrefs(
    private val contextProvider: ContextProvider = BpStatus,
    val scope: CoroutineScope = CoroutineScope(Dispatchers.IO.plus(SupervisorJob()))
) {
    /**
     * The provider is asked again on each access, and the result may be null. Every store-building
     * path below dereferences it with !!, so a null context there throws NullPointerException.
     */
    val context: Context?
        get() = contextProvider.context()

    private val placeholder: String = ""

    /**
     * This is the default for the commitByDefault argument of the property-delegate factories
     * below, read each time one of them is called.
     */
    open val isCommitByDefault: Boolean = false

    abstract val isDataStoreEnabled: Boolean

    abstract val prefName: String

    /**
     * Both factories get this as their corruption handler. When the stored file cannot be read as
     * valid data, DataStore replaces its contents with what this handler returns instead of
     * failing.
     */
    abstract val serializer: ReplaceFileCorruptionHandler<Preferences>

    /**
     * The store is built only on first access. Kotlin's lazy is synchronized by default, so
     * concurrent first readers share one instance. DataStore allows a single active instance per
     * file in a process, so two objects with the same storeName must not both open it.
     */
    val dataStore: DataStore<Preferences> by lazy {
        createDataStore()
    }

    /** The store's file name: a hidden name that is blank in this build falls back to the store's class name. */
    private val storeName: String get() = prefName.ifEmpty { javaClass.name }

    private fun createDataStore(): DataStore<Preferences> {
        // error throws IllegalStateException, which would surface from the first dataStore access.
        if (storeName.isEmpty()) {
            error("kotprefName is empty\uff0cmust set it!")
        }
        // The migration copies the SharedPreferences file named storeName into the store as part
        // of the store's first read.
        val protos = listOf(SharedPreferencesMigration(context!!, storeName))
        // With the switch on, the store uses PrefsFileSerializer for the on-disk format; otherwise
        // it uses the library's own preferences serializer. Both branches get the same corruption
        // handler and migration.
        return if (isDataStoreEnabled) {
            DataStoreFactory.create(
                serializer = PrefsFileSerializer,
                corruptionHandler = serializer,
                migrations = protos
            ) {
                createPreferencesFile()
            }
        } else {
            PreferenceDataStoreFactory.create(
                corruptionHandler = serializer,
                migrations = protos
            ) {
                createFallbackPreferencesFile()
            }
        }
    }

    /**
     * The backing file depends on DataStorePath.useFilesDir(). When it is true, the path is built
     * under filesDir by hand; storeName "settings" gives
     * filesDir/datastore/settings.preferences_pb. Otherwise the library's preferencesDataStoreFile
     * decides.
     */
    private fun createPreferencesFile(): File {
        val preferencesFile = if (DataStorePath.useFilesDir()) {
            File(context!!.filesDir, "datastore/${storeName}.preferences_pb")
        } else {
            context!!.preferencesDataStoreFile(storeName)
        }
        return preferencesFile
    }

    /**
     * This makes the same path choice as createPreferencesFile and is used only by the branch with
     * the library serializer.
     */
    private fun createFallbackPreferencesFile(): File {
        val preferencesFile = if (DataStorePath.useFilesDir()) {
            File(context!!.filesDir, "datastore/${storeName}.preferences_pb")
        } else {
            context!!.preferencesDataStoreFile(storeName)
        }
        return preferencesFile
    }

    /**
     * The flow emits the value for key on every change of the store, or the default when the key
     * is absent. An IOException while reading is printed and turned into one empty snapshot, so
     * collectors see the default and then the flow completes. Any other exception ends the flow
     * with that error.
     */
    private fun <T> prefObserve(key: Preferences.Key<T>, defaultValue: T): Flow<T> {
        return dataStore.data.catch { exception ->
            if (exception is IOException) {
                exception.printStackTrace()
                emit(emptyPreferences())
            } else {
                throw exception
            }
        }.map { pref ->
            pref[key] ?: defaultValue
        }

    }

    /**
     * This suspends until the store yields its current snapshot, then takes one value. Unlike
     * prefObserve there is no catch, so a read IOException reaches the caller.
     */
    private suspend fun <T> prefRead(key: Preferences.Key<T>, defaultValue: T): T {
        return dataStore.data.first()[key] ?: defaultValue
    }

    /**
     * The prefName parameter here is the caller's key string and shadows the store's property of
     * the same name.
     */
    private suspend fun <T> prefSave(
        prefName: String,
        key: Preferences.Key<T>,
        value: T,
        isUpdateTime: Boolean
    ) {
        // DataStore runs its edits one at a time, each transform in its caller's context: an edit from a
        // main-thread coroutine would hold a blocking write on the main thread for ever, so edits run on IO.
        withContext(Dispatchers.IO) { dataStore.edit { pref ->
            pref[key] = value
            // also record when the key was last written
            if (isUpdateTime)
                // The stamp is written in the same edit as the value, so both land in one
                // transaction; key "volume" gets its time in "volume__udt" as a Long.
                pref[longPreferencesKey("${prefName}__udt")] = System.currentTimeMillis()
        } }
    }

    /**
     * The blocking readers hold the calling thread until the first snapshot has loaded, including
     * any pending migration.
     */
    fun readBooleanData(key: String, value: Boolean) = runBlocking {
        prefRead(booleanPreferencesKey(key), value)
    }

    fun observeBoolean(key: String, value: Boolean) = prefObserve(booleanPreferencesKey(key), value)

    fun readFloatData(key: String, value: Float) = runBlocking {
        prefRead(floatPreferencesKey(key), value)
    }

    fun observeFloat(key: String, value: Float) = prefObserve(floatPreferencesKey(key), value)

    fun readIntData(key: String, value: Int) = runBlocking {
        prefRead(intPreferencesKey(key), value)
    }

    fun observeInt(key: String, value: Int) = prefObserve(intPreferencesKey(key), value)

    fun readLongData(key: String, value: Long = 0) = runBlocking {
        prefRead(longPreferencesKey(key), value)
    }

    fun observeLong(key: String, value: Long) = prefObserve(longPreferencesKey(key), value)

    /**
     * updateTime is forwarded to prefSave, where it decides whether the __udt stamp is written.
     */
    fun writeBooleanData(key: String, value: Boolean, updateTime: Boolean) = runBlocking {
        saveBooleanData(key, value, updateTime)
    }

    fun writeFloatData(key: String, value: Float, updateTime: Boolean) = runBlocking {
        saveFloatData(key, value, updateTime)
    }

    fun writeIntData(key: String, value: Int, updateTime: Boolean) = runBlocking {
        saveIntData(key, value, updateTime)
    }

    fun writeLongData(key: String, value: Long, updateTime: Boolean) = runBlocking {
        saveLongData(key, value, updateTime)
    }

    fun readStringData(key: String, default: String): String {
        return runBlocking { prefRead(stringPreferencesKey(key), default) }
    }

    fun observeString(key: String, default: String) = prefObserve(stringPreferencesKey(key), default)

    fun writeStringData(key: String, value: String, updateTime: Boolean) {
        runBlocking { saveStringData(key, value, updateTime) }
    }

    /**
     * This removes every key in the store, the __udt stamps included. Unlike prefSave, it runs in
     * the caller's context.
     */
    suspend fun clearSuspending() {
        dataStore.edit { preferences ->
            preferences.clear()
        }
    }

    fun clear() {
        runBlocking { clearSuspending() }
    }

    suspend fun saveBooleanData(key: String, value: Boolean, updateTime: Boolean) {
        prefSave(key, booleanPreferencesKey(key), value, updateTime)
    }

    suspend fun saveFloatData(key: String, value: Float, updateTime: Boolean) {
        prefSave(key, floatPreferencesKey(key), value, updateTime)
    }

    suspend fun saveIntData(key: String, value: Int, updateTime: Boolean) {
        prefSave(key, intPreferencesKey(key), value, updateTime)
    }

    suspend fun saveLongData(key: String, value: Long, updateTime: Boolean) {
        prefSave(key, longPreferencesKey(key), value, updateTime)
    }

    suspend fun saveStringData(key: String, value: String, updateTime: Boolean) {
        prefSave(key, stringPreferencesKey(key), value, updateTime)
    }

    /**
     * The default's runtime type picks the key type: observe("count", 0) reads an Int key, while
     * observe("count", 0L) reads a Long key of the same name. Null or any other type throws
     * IllegalArgumentException. The unchecked cast matches the branch taken.
     */
    @Suppress("UNCHECKED_CAST")
    fun <U> observe(key: String, value: U): Flow<U> {
        return when (value) {
            is Long -> observeLong(key, value)
            is String -> observeString(key, value)
            is Int -> observeInt(key, value)
            is Boolean -> observeBoolean(key, value)
            is Float -> observeFloat(key, value)
            else -> throw IllegalArgumentException("This type can be saved into DataStore")
        } as Flow<U>
    }

    /**
     * Each delegate factory passes key, default and the commit flag on to its delegate class. When
     * commitByDefault is left out, it takes isCommitByDefault as it stands at the call.
     */
    protected fun floatPref(
        key: String,
        default: Float = 0F,
        commitByDefault: Boolean = isCommitByDefault
    ): ReadWriteProperty<Any, Float> {
        return FloatPref(key = key, default = default, commitByDefault = commitByDefault)
    }

    protected fun longPref(
        key: String,
        default: Long = 0L,
        commitByDefault: Boolean = isCommitByDefault
    ): ReadWriteProperty<Any, Long> {
        return LongPref(key = key, default = default, commitByDefault = commitByDefault)
    }

    protected fun intPref(
        key: String,
        default: Int = 0,
        commitByDefault: Boolean = isCommitByDefault
    ): ReadWriteProperty<Any, Int> {
        return IntPref(key = key, default = default, commitByDefault = commitByDefault)
    }

    protected fun booleanPref(
        key: String,
        default: Boolean = false,
        commitByDefault: Boolean = isCommitByDefault
    ): ReadWriteProperty<Any, Boolean> {
        return BooleanPref(key = key, default = default, commitByDefault = commitByDefault)
    }

    protected fun stringPref(
        key: String,
        default: String = "",
        commitByDefault: Boolean = isCommitByDefault
    ): ReadWriteProperty<Any, String> {
        return GoalContent(key = key, default = default, commitByDefault = commitByDefault)
    }

    /**
     * This returns the stored value, or value itself as the default when the key is absent. The
     * type dispatch mirrors observe, so a null value throws.
     */
    fun readData(key: String, value: Any?): Any {
        return when (value) {
            is Long -> readLongData(key, value)
            is String -> readStringData(key, value)
            is Int -> readIntData(key, value)
            is Boolean -> readBooleanData(key, value)
            is Float -> readFloatData(key, value)
            else -> throw IllegalArgumentException("This type can be saved into DataStore")
        }
    }

    /**
     * commit is passed on as the updateTime flag, so the default true also writes the __udt stamp.
     * Each branch blocks the calling thread until the edit finishes.
     */
    fun putSyncData(key: String, value: Any?, commit: Boolean = true) {
        when (value) {
            is Long -> writeLongData(key, value, commit)
            is String -> writeStringData(key, value, commit)
            is Int -> writeIntData(key, value, commit)
            is Boolean -> writeBooleanData(key, value, commit)
            is Float -> writeFloatData(key, value, commit)
            else -> throw IllegalArgumentException("This type can be saved into DataStore")
        }
    }


    /**
     * This is the suspending counterpart of putSyncData, with the same dispatch and the same rule
     * that commit becomes updateTime.
     */
    suspend fun putData(key: String, value: Any?, commit: Boolean = true) {
        when (value) {
            is Long -> saveLongData(key, value, commit)
            is String -> saveStringData(key, value, commit)
            is Int -> saveIntData(key, value, commit)
            is Boolean -> saveBooleanData(key, value, commit)
            is Float -> saveFloatData(key, value, commit)
            else -> throw IllegalArgumentException("This type can be saved into DataStore")
        }


    }
}
