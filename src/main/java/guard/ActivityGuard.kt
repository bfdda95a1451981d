package guard

import android.content.Context
import app.integrity.IntegrityGuard

/** Guards a protected screen as it opens: the app's signature check (IntegrityGuard), which ends the process when it fails. */
object ActivityGuard {
    fun check(context: Context) {
        IntegrityGuard.verifyIntegrity(context)
    }
}
