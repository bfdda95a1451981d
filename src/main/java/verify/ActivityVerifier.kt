package verify

import android.content.Context
import app.integrity.IntegrityGuard

/** Verifies the app before a protected screen shows: the app's signature check (IntegrityGuard), which ends the process when it fails. */
object ActivityVerifier {
    fun check(context: Context) {
        IntegrityGuard.verifyIntegrity(context)
    }
}
