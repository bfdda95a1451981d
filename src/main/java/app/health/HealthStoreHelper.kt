/*
 * Wraps two Preferences DataStores in one object: a new store, used by every typed getter and
 * setter, and an old store, opened only by migrateData. Each store is created lazily on first use
 * and imports the SharedPreferences file of the same name through SharedPreferencesMigration. A
 * corrupt file is reported to CrashReporter and replaced by empty preferences. Put functions
 * suspend on DataStore.edit and set functions block on them with runBlocking; flow getters emit
 * the stored value or a default, and plain getters block for the first snapshot. putValue,
 * setValue, getData and getValue choose the typed function by the runtime type of their value
 * argument.
 */
package app.health

import android.util.Log
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.byteArrayPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import app.activity.CrashReporter
import app.core3.AppContext
import app.datastore.PrefsSerializer
import app.log.ReportEntry
import app.steps.StepUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import java.io.File
import java.io.IOException

/**
 * 本地存储类 自动迁移
 */
internal object HealthStoreHelper {

    /**
     * Lazy holder, so the new store is opened on first access and the same instance is reused
     * afterwards. DataStore allows only one active instance per file, so building a new one per
     * call would fail.
     */
    private val dataStore = lazy {
        createNewStore()
    }

    /**
     * Same lazy pattern for the old store, which is only touched when migrateData runs.
     */
    private val legacyDataStore = lazy {
        createOldStore()
    }

    private fun getNewStore(): DataStore<Preferences> {
        return dataStore.value
    }

    private fun createNewStore(): DataStore<Preferences> {
        // Throws IllegalStateException on an empty name; the same name also selects the
        // SharedPreferences file imported below.
        check(storeName.isNotEmpty()) { "storeName is empty，must set it!" }
        //从老的sp中迁移
        val migration = SharedPreferencesMigration(AppContext.appContext, storeName)
        // Built with the generic factory and PrefsSerializer, so the file path comes from
        // newStoreFile. Listed migrations run before the first snapshot is delivered to any
        // reader.
        return DataStoreFactory.create(
            PrefsSerializer,
            ReplaceFileCorruptionHandler {
                // Called when the file cannot be parsed; the returned preferences replace the file
                // contents.
                handleNewStoreCorruption(it)
            },
            listOf(migration)
        ) {
            newStoreFile()
        }
    }

    private fun handleNewStoreCorruption(corruptionException: CorruptionException): Preferences {
        // Reports the corruption tagged with the store name, then starts over with no keys, so
        // every getter returns its default.
        CrashReporter.get().report(ReportEntry("new file name: $storeName", corruptionException))
        return emptyPreferences()
    }

    /**
     * Name of the new store file and of the SharedPreferences file it imports from.
     */
    private const val storeName = "health_sp_new"

    /**
     * Name of the old store file and of its SharedPreferences migration source.
     */
    private const val oldStoreName = "health_sp"

    /**
     * 返回datastore中保存的文件，该文件放在/data/data/包名/files/datastore/ 路径下
     */
    private fun newStoreFile() = File(AppContext.appContext.filesDir, "datastore/${storeName}.preferences_pb")

    private fun getOldStore(): DataStore<Preferences> {
        return legacyDataStore.value
    }

    private fun createOldStore(): DataStore<Preferences> {
        check(oldStoreName.isNotEmpty()) { "oldStoreName is empty，must set it!" }
        val migrations = listOf(SharedPreferencesMigration(AppContext.appContext, oldStoreName))
        // Uses the standard preferences factory, so the old file is read in the built-in
        // Preferences format.
        return PreferenceDataStoreFactory.create(ReplaceFileCorruptionHandler {
            handleOldStoreCorruption(it)
        }, migrations) {
            oldStoreFile()
        }
    }

    private fun handleOldStoreCorruption(corruptionException: CorruptionException): Preferences {
        // Same recovery as the new store, with the old name in the report.
        CrashReporter.get().report(ReportEntry("old file name: $oldStoreName", corruptionException))
        return emptyPreferences()
    }

    /**
     * preferencesDataStoreFile resolves to filesDir/datastore/health_sp.preferences_pb.
     */
    private fun oldStoreFile() = AppContext.appContext.preferencesDataStoreFile(oldStoreName)

    /**
     * Writes inside one edit transaction; edit suspends until the change is persisted.
     */
    suspend fun putInt(key: String, value: Int, absolute: Boolean) {
        getNewStore().edit {
            it[intPreferencesKey(key)] = value
            // With absolute set, a companion Long key stores the write time in the same
            // transaction, e.g. key steps also gets steps__udt = System.currentTimeMillis().
            if (absolute) {
                it[longPreferencesKey(key + "__udt")] = System.currentTimeMillis()
            }
        }
    }

    /**
     * Emits the value on every change of the store. An IOException while reading is logged and
     * replaced by empty preferences, so the flow yields defInt instead of failing; any other error
     * is rethrown.
     */
    fun getIntFlow(key: String, defInt: Int) = getNewStore().data.catch {
        if (it is IOException) {
            it.printStackTrace()
            emit(emptyPreferences())
        } else {
            throw it
        }
    }.map {
        it[intPreferencesKey(key)] ?: defInt
    }

    /**
     * Blocks the calling thread until the store delivers its first snapshot. first with a
     * predicate that returns true stops at that snapshot, and the assignment inside it captures
     * the value. No IOException handling is applied here, so a read failure reaches the caller.
     */
    fun getInt(key: String, defInt: Int): Int {
        // Whenever the method returns normally, the lambda in first has already overwritten this.
        var retInt = 0
        runBlocking {
            getNewStore().data.first {
                retInt = it[intPreferencesKey(key)] ?: defInt
                true
            }
        }
        return retInt
    }

    /**
     * Same transaction shape as putInt; here both the value and its __udt timestamp are Long keys.
     */
    suspend fun putLong(key: String, value: Long, absolute: Boolean) {
        getNewStore().edit {
            it[longPreferencesKey(key)] = value
            if (absolute) {
                it[longPreferencesKey(key + "__udt")] = System.currentTimeMillis()
            }
        }
    }
    /**
     * Defaults to 0L when no default is passed; read errors are handled as in getIntFlow.
     */
    fun getLongFlow(key: String, defLong: Long = 0L) = getNewStore().data.catch {
        if (it is IOException) {
            it.printStackTrace()
            emit(emptyPreferences())
        } else {
            throw it
        }
    }.map {
        it[longPreferencesKey(key)] ?: defLong
    }

    /**
     * Blocking counterpart of getLongFlow with the same 0L default.
     */
    fun getLong(key: String, defLong: Long = 0L): Long {
        var retLong: Long = 0L
        runBlocking {
            getNewStore().data.first {
                retLong = it[longPreferencesKey(key)] ?: defLong
                true
            }
        }
        return retLong
    }

    /**
     * Same transaction and __udt timestamp rule as putInt.
     */
    suspend fun putString(key: String, value: String, absolute: Boolean) {
        getNewStore().edit {
            it[stringPreferencesKey(key)] = value
            if (absolute) {
                it[longPreferencesKey(key + "__udt")] = System.currentTimeMillis()
            }
        }
    }

    fun getStringFlow(key: String, default: String) = getNewStore().data.catch {
        if (it is IOException) {
            it.printStackTrace()
            emit(emptyPreferences())
        } else {
            throw it
        }
    }.map {
        it[stringPreferencesKey(key)] ?: default
    }

    /**
     * Blocking read; an absent key yields default, not the empty placeholder below.
     */
    fun getString(key: String, default: String): String {
        var retString = ""
        runBlocking {
            getNewStore().data.first {
                retString = it[stringPreferencesKey(key)] ?: default
                true
            }
        }
        return retString
    }


    /**
     * Same transaction and __udt timestamp rule as putInt.
     */
    suspend fun putBoolean(key: String, value: Boolean, absolute: Boolean) {
        getNewStore().edit {
            it[booleanPreferencesKey(key)] = value
            if (absolute) {
                it[longPreferencesKey(key + "__udt")] = System.currentTimeMillis()
            }
        }
    }


    fun getBooleanFlow(key: String, defau: Boolean) = getNewStore().data.catch {
        if (it is IOException) {
            it.printStackTrace()
            emit(emptyPreferences())
        } else {
            throw it
        }
    }.map {
        it[booleanPreferencesKey(key)] ?: defau
    }

    /**
     * Blocking read; returns defau when the key is absent.
     */
    fun getBoolean(key: String, defau: Boolean): Boolean {
        var retBoolean = false
        runBlocking {
            getNewStore().data.first {
                retBoolean = it[booleanPreferencesKey(key)] ?: defau
                true
            }
        }
        return retBoolean
    }


    /**
     * Same transaction and __udt timestamp rule as putInt.
     */
    suspend fun putFloat(key: String, value: Float, absolute: Boolean) {
        getNewStore().edit {
            it[floatPreferencesKey(key)] = value
            if (absolute) {
                it[longPreferencesKey(key + "__udt")] = System.currentTimeMillis()
            }
        }
    }

    fun getFloatFlow(key: String, defau: Float) = getNewStore().data.catch {
        if (it is IOException) {
            it.printStackTrace()
            emit(emptyPreferences())
        } else {
            throw it
        }
    }.map {
        it[floatPreferencesKey(key)] ?: defau
    }

    /**
     * Blocking read; returns defau when the key is absent.
     */
    fun getFloat(key: String, defau: Float): Float {
        var retFloat = 0F
        runBlocking {
            getNewStore().data.first {
                retFloat = it[floatPreferencesKey(key)] ?: defau
                true
            }
        }
        return retFloat
    }

    /**
     * 把老版本的数据迁移到新版本
     */
    suspend fun migrateData() {
        // Reading the old snapshot opens the old store and runs its own SharedPreferences
        // migration first.
        val oldPreferences = getOldStore().data.first()
        val newPreferences = getNewStore().data.first()

        // Any key already in the new store skips the copy, whether it came from puts or from the
        // new store's own migration. Once a copy has succeeded, further calls do nothing.
        if (newPreferences.asMap().isNotEmpty()) {
            if(StepUtils.isLoggingEnabled()) {
                Log.e("broad", "HealthStoreHelper migrateData no need to migrate ")
            }
            return
        }
        if(StepUtils.isLoggingEnabled()) {
            Log.e("broad", "HealthStoreHelper migrateData migrate start ")
        }
        // All entries are copied in a single edit, so the new store gets either the whole copy or
        // none of it.
        getNewStore().edit { newStore ->
            oldPreferences.asMap().forEach {
                entry->
                val name = entry.key.name
                if(StepUtils.isLoggingEnabled()) {
                    Log.d("broad", "HealthStoreHelper migrateData key = $name value = ${entry.value} ")
                }
                // The runtime type of each value picks the matching key type, so each name keeps
                // its type. Values of any other type, such as string sets, match no branch and are
                // not copied.
                when (entry.value) {
                    is Int -> newStore[intPreferencesKey(name)] = entry.value as Int
                    is Long -> newStore[longPreferencesKey(name)] = entry.value as Long
                    is Double -> newStore[doublePreferencesKey(name)] = entry.value as Double
                    is String -> newStore[stringPreferencesKey(name)] = entry.value as String
                    is Boolean -> newStore[booleanPreferencesKey(name)] = entry.value as Boolean
                    is Float -> newStore[floatPreferencesKey(name)] = entry.value as Float
                    is ByteArray -> newStore[byteArrayPreferencesKey(name)] = entry.value as ByteArray
                }
            }
        }
        if(StepUtils.isLoggingEnabled()) {
            Log.e("broad", "HealthStoreHelper migrateData migrate end ")
        }
    }

    /**
     * 存数据到 DataStore
     */
    suspend fun putValue(key: String, value: Any, absolute: Boolean = true) {
        // absolute defaults to true, so a timestamp is written unless the caller passes false.
        // Types outside the five listed, Double included, throw IllegalArgumentException.
        when (value) {
            is Int -> putInt(key, value, absolute)
            is Long -> putLong(key, value, absolute)
            is String -> putString(key, value, absolute)
            is Boolean -> putBoolean(key, value, absolute)
            is Float -> putFloat(key, value, absolute)
            else -> throw IllegalArgumentException("This type can be saved into DataStore")
        }
    }

    /**
     * Blocking form of putValue; a null value matches no branch and throws.
     */
    fun setValue(key: String, value: Any?, absolute: Boolean = true) {
        when (value) {
            is Int -> setInt(key, value, absolute)
            is Long -> setLong(key, value, absolute)
            is String -> setString(key, value, absolute)
            is Boolean -> setBoolean(key, value, absolute)
            is Float -> setFloat(key, value, absolute)
            else -> throw IllegalArgumentException("This type can be saved into DataStore")
        }
    }

    /**
     * Holds the calling thread until putInt has persisted the write.
     */
    fun setInt(key: String, defInt: Int, absolute: Boolean) {
        runBlocking {
            putInt(key, defInt, absolute)
        }
    }

    fun setLong(key: String, defLong: Long, absolute: Boolean) {
        runBlocking {
            putLong(key, defLong, absolute)
        }
    }

    fun setString(key: String, value: String, absolute: Boolean) {
        runBlocking {
            putString(key, value, absolute)
        }
    }


    fun setBoolean(key: String, defBoolean: Boolean, absolute: Boolean) {
        runBlocking {
            putBoolean(key, defBoolean, absolute)
        }
    }

    fun setFloat(key: String, defFloat: Float, absolute: Boolean) {
        runBlocking {
            putFloat(key, defFloat, absolute)
        }
    }

    /**
     * The cast is unchecked but holds because each branch returns a flow of the same type as
     * value, e.g. value 0L selects getLongFlow and yields Flow<Long>.
     */
    @Suppress("UNCHECKED_CAST")
    fun <U> getData(key: String, value: U): Flow<U> {
        return when (value) {
            is Int -> getIntFlow(key, value)
            is Long -> getLongFlow(key, value)
            is String -> getStringFlow(key, value)
            is Boolean -> getBooleanFlow(key, value)
            is Float -> getFloatFlow(key, value)
            else -> throw IllegalArgumentException("This type can be saved into DataStore")
        } as Flow<U>
    }


    /**
     * 从 DataStore 中获取数据
     */
    fun getValue(key: String, value: Any?) : Any {
        // The default also selects the key type: getValue(k, 0) reads through intPreferencesKey
        // and returns 0 when k is absent. A null default throws IllegalArgumentException.
        return when (value) {
            is Int -> getInt(key, value)
            is Long -> getLong(key, value)
            is String -> getString(key, value)
            is Boolean -> getBoolean(key, value)
            is Float -> getFloat(key, value)
            else -> throw IllegalArgumentException("This type can be saved into DataStore")
        }
    }
}
