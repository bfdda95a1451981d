package stepcounter.steptracker.pedometer.calorie.backup

import android.app.Service
import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import org.json.JSONObject

/**
 * The account and the settings side of the backup: the signed-in Firebase account, the settings
 * entries stored beside the day records (kept in the preferences file backup_config), and whether
 * a sync runs.
 */
object BackupManager {
    private const val PREFS = "backup_config"

    /** Whether DriveSyncDataService is running. */
    @Volatile
    var syncing = false
        private set

    /** What the last sync merged, or null when it failed. */
    @Volatile
    var lastSynced: BackupData? = null
        private set

    fun getAuth(): FirebaseAuth? = try {
        FirebaseAuth.getInstance()
    } catch (e: Exception) {
        null
    }

    fun getFirebaseAuth(): FirebaseAuth? = getAuth()

    fun loadBackupEntries(context: Context?): ArrayList<BackupEntry> {
        val list = ArrayList<BackupEntry>()
        val prefs = context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE) ?: return list
        for (value in prefs.all.values) {
            try {
                BackupEntry.fromJson(JSONObject(value.toString()))?.let { list.add(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return list
    }

    /** Stores the entries of a restored backup; false when they could not be written. */
    fun restoreEntries(context: Context?, entries: List<BackupEntry>): Boolean {
        val prefs = context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE) ?: return false
        val editor = prefs.edit()
        for (entry in entries) {
            val json = entry.toJson() ?: return false
            editor.putString(entry.key, json.toString())
        }
        return editor.commit()
    }

    /** Forgets every stored entry (deleting the account data). */
    fun clearEntries(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit()
    }

    fun onServiceCreated(service: Service) {
        syncing = true
    }

    fun onServiceDestroyed(service: Service, data: BackupData?) {
        lastSynced = data
        syncing = false
    }
}
