package audit

import android.content.Context
import app.integrity.IntegrityGuard

/** Audits each action on a protected screen: the app's signature check (IntegrityGuard), which ends the process when it fails. */
object ActionAudit {
    fun check(context: Context) {
        IntegrityGuard.verifyIntegrity(context)
    }
}
