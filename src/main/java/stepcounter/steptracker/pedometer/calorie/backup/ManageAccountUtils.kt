package stepcounter.steptracker.pedometer.calorie.backup

import android.app.Activity
import android.content.Intent
import app.pedometer.StepRecordDao
import kotlinx.coroutines.Dispatchers
import com.google.android.gms.tasks.Tasks
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.withContext

/**
 * Deleting the user's data from the account screen. While it runs, the step history backfill, the
 * record sync and the achievement checks stop (they read [deleteInProgress]).
 */
object ManageAccountUtils {
    @Volatile
    @JvmStatic
    var deleteInProgress = false

    /**
     * Deletes the step history and the backed-up settings, stops the step counter, and with
     * [deleteAccount] also the backup in the cloud and the account, which is signed out. A failed
     * account deletion is thrown, with nobody signed out.
     */
    suspend fun deleteAllData(activity: Activity, deleteAccount: Boolean) {
        deleteInProgress = true
        try {
            withContext(Dispatchers.IO) {
                StepRecordDao.deleteAll(activity)
                BackupManager.clearEntries(activity)
                if (deleteAccount) {
                    val auth = BackupManager.getAuth()
                    val user = auth?.currentUser
                    if (user != null) {
                        try {
                            Tasks.await(FirebaseStorage.getInstance().reference.child(user.uid).delete())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        try {
                            Tasks.await(user.delete())
                        } catch (e: Exception) {
                            e.printStackTrace()
                            throw e
                        }
                    }
                    auth?.signOut()
                }
            }
            activity.sendBroadcast(
                Intent("stepcounter.steptracker.pedometer.calorie.ACTION_BROADCAST_CLEAR_APP_DATA")
                    .setPackage("stepcounter.steptracker.pedometer.calorie")
            )
        } finally {
            deleteInProgress = false
        }
    }
}
