/*
 * Runs Google sign-in through Credential Manager and then signs Firebase in with the returned ID
 * token, reporting the outcome through local broadcasts and a one-shot ResultCallback. register
 * starts checkFirebaseAuth, which compares the saved account with the Firebase user and calls
 * googleAuthLogin. That calls login, which fetches a credential on an IO coroutine, and
 * handleSignIn passes a parsed Google token to handleSignInResult and on to
 * firebaseAuthWithGoogle. The Firebase completion listener posts MSG_LOGIN_RESULT, and
 * handleMessage broadcasts the result and calls finishCallback. One shared instance comes from
 * getInstance and is dropped by reset, and it holds the activity only weakly.
 */
package stepcounter.steptracker.pedometer.calorie.backup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.attrs.ResourceIds
import app.attrs.StringDecoder
import app.share.FirebaseStarter
import app.state.CallbackRegistrar
import app.state.ResultCallback
import app.state.UserAvatarUtils
import app.steps.AppSettings
import app.steps.ErrorReporter
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import hooks.ActivityHooks
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.PasswordCredential
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import security.integrity.TamperGuard
import stepcounter.steptracker.pedometer.calorie.ui.combo.screen.LoadingDialog
import java.lang.ref.WeakReference

/**
 * A Handler built with the no-argument constructor uses the Looper of the thread that creates it,
 * so MSG_LOGIN_RESULT and MSG_AUTO_SYNC posted from the Firebase listener are handled on that
 * thread. The private constructor means instances only come from getInstance.
 */
class GoogleDriveSync private constructor(activity: Activity) : Handler(),
    CallbackRegistrar {
    /**
     * Created lazily by login or clearCredential and set back to null by finishCallback, so each
     * round after a finished result builds a new manager.
     */
    private var credentialManager: CredentialManager? = null
    private var progressDialog: LoadingDialog? = null
    /**
     * Three states: null, true and false. Only true makes a successful Firebase sign-in also post
     * MSG_AUTO_SYNC.
     */
    private var pendingRetry: Boolean? = null
    /**
     * Checked only on the path that forces a sign-out, so that path cannot start a second login
     * while one is running. handleSignInResult, launchSignInIntent and the catch in
     * googleAuthLogin set it back to false.
     */
    private var signingIn: Boolean = false
    /**
     * One-shot: finishCallback calls it once and clears it, so later results for the same
     * registration are not delivered.
     */
    private var callback: ResultCallback? = null
    /**
     * Account id of the last sign-in. It is compared with the Firebase user's email, and it is
     * cleared on disconnect, on failure and by clearCredential.
     */
    private var savedAccountName: String? = ""
    /**
     * Weak so the shared instance does not keep the activity alive. Entry points return early once
     * the reference has been cleared.
     */
    private val activityRef: WeakReference<Activity> = WeakReference(activity)
    /**
     * Built on first use by login or clearCredential. Its coroutines run on Dispatchers.IO and are
     * tied to no lifecycle.
     */
    private val scopeLazy : CoroutineScope by lazy { this.createScope() }

    /**
     * Loads the stored account before anything else, so the first checkFirebaseAuth already sees
     * it. The string returned by getVersionName is discarded here.
     */
    init {
        savedAccountName = AppSettings.getStoredValue()
        getVersionName(activity)
        ActivityHooks.install(activity)
        TamperGuard.verifyIntegrity(activity)
    }

    /**
     * Stores the callback and starts the auth check at once. Calling register again before a
     * result arrives replaces the earlier callback.
     */
    override fun register(callback: ResultCallback) {
        this.callback = callback
        checkFirebaseAuth()
    }

    /**
     * If the activity is gone, the message is dropped and the callback is not called.
     */
    override fun handleMessage(msg: Message) {
        val activity: Activity? = this.activityRef.get()
        if (activity == null) {
            return
        }
        // Broadcasts code 10 with a flag that is true only when no shared instance exists.
        // getInstance(null) never creates one, so after reset() the flag is true.
        if (msg.what == MSG_AUTO_SYNC) {
            val it = Intent(StringDecoder.decode("", ""))
            it.putExtra(StringDecoder.decode("", ""), 10)
            it.putExtra(
                StringDecoder.decode("", ""),
                getInstance(null) == null
            )
            LocalBroadcastManager.getInstance(activity).sendBroadcast(it)
        } else if (msg.what == MSG_LOGIN_RESULT) {
            if (this.progressDialog != null && this.progressDialog!!.isShowing()) {
                this.pendingRetry = null
                try {
                    if (this.progressDialog != null) {
                        this.progressDialog!!.dismiss()
                    }
                } catch (e: IllegalArgumentException) {
                    ErrorReporter.getInstance().reportException(activity, e)
                }
            }
            // arg1 picks the outcome. Cancel and success share one path. Disconnect and failure
            // both clear the saved account and end the callback with false, but they broadcast
            // codes 11 and 12.
            when (msg.arg1) {
                ACTION_CANCEL, ACTION_SUCCESS -> {
                    val currentAccount = AppSettings.getStoredValue()
                    // If the stored value has changed since this instance last set its name, the
                    // in-memory name is posted back.
                    if (this.savedAccountName != currentAccount) {
                        AppSettings.postKey(this.savedAccountName, false)
                    }
                    this.sendSyncIntent(false)
                    // Success ends the callback with completed set to true.
                    this.finishCallback(true, StringDecoder.decode("", ""))
                    LocalBroadcastManager.getInstance(activity)
                        .sendBroadcast(Intent(StringDecoder.decode("", "")))
                }

                ACTION_DISCONNECT -> {
                    // Clearing the name makes the next checkFirebaseAuth take the forced sign-out
                    // path.
                    this.savedAccountName = ""
                    this.sendSyncIntent(false)
                    val it = Intent(StringDecoder.decode("", ""))
                    it.putExtra(StringDecoder.decode("", ""), 11)
                    it.putExtra(
                        StringDecoder.decode("", ""),
                        getInstance(null) == null
                    )
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(it)
                    this.finishCallback(false, StringDecoder.decode("", ""))
                }

                ACTION_FAILURE -> {
                    this.savedAccountName = ""
                    this.sendSyncIntent(false)
                    val it2 = Intent(StringDecoder.decode("", ""))
                    it2.putExtra(StringDecoder.decode("", ""), 12)
                    it2.putExtra(
                        StringDecoder.decode("", ""),
                        getInstance(null) == null
                    )
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(it2)
                    this.finishCallback(false, StringDecoder.decode("", ""))
                }
            }
        }
    }

    /**
     * Always sends one broadcast, and sends a second only when fullSync is true. It sends nothing
     * once the activity is gone.
     */
    fun sendSyncIntent(fullSync: Boolean) {
        val mActivity: Activity = this.activityRef.get() ?: return
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(Intent(StringDecoder.decode("", "")))
        if (fullSync) {
            LocalBroadcastManager.getInstance(mActivity)
                .sendBroadcast(Intent(StringDecoder.decode("", "")))
        }
    }

    /**
     * onSuccess runs only for a parsed Google ID token. onFailure runs on any exception. Both run
     * on the IO coroutine, not on the handler's thread.
     */
    fun login(
        activity: Activity,
        onSuccess: (GoogleIdTokenCredential) -> Unit,
        onFailure: () -> Unit,
    ) {
        // Reuses the manager from an earlier call. A new one is needed only after finishCallback
        // has cleared it.
        if (this.credentialManager == null) {
            this.credentialManager = CredentialManager.create(activity)
        }
        val googleSignInOption = GetSignInWithGoogleOption.Builder(
            activity.getString(
                ResourceIds.server_client_id
            )
        )
            .build()

        val getCredentialRequest = GetCredentialRequest.Builder().addCredentialOption(googleSignInOption).build()
        scopeLazy.launch {
            try {
                // Suspends until the user picks an account or an error is thrown. If
                // credentialManager was cleared in the meantime, the result is null, `when` on the
                // null credential reaches the else branch, and that branch only logs.
                val credentialRequest = credentialManager?.getCredential(activity, getCredentialRequest)
                handleSignIn(credentialRequest, onSuccess)
            } catch (e: GetCredentialException) {
                // Every GetCredentialException, whatever its subtype, is routed to onFailure.
                if (app.steps.AppSettings.isLoggingEnabled()) {
                    Log.d(
                        StringDecoder.decode("", ""),
                        "GoogleDriveSync login Failed to get credential " + e + " "
                    )
                }

                // No credentials available, launch sign-in intent
                onFailure.invoke()

                if (e is NoCredentialException) {
                }
            } catch (t: Throwable) {
                if (app.steps.AppSettings.isLoggingEnabled()) {
                    Log.d(
                        StringDecoder.decode("", ""),
                        "GoogleDriveSync login Failed to get credential " + t + " "
                    )
                }
                onFailure.invoke()
            }
        }

    }

    /**
     * The clear runs asynchronously, but savedAccountName is emptied immediately, before it
     * completes. Failures are only logged.
     */
    fun clearCredential(context: Context) {
        if (credentialManager == null) {
            credentialManager = CredentialManager.create(context)
        }
        val clearRequest = ClearCredentialStateRequest()
        scopeLazy.launch {
            try {
                credentialManager?.clearCredentialState(clearRequest)
            } catch (e: GetCredentialException) {
                if (app.steps.AppSettings.isLoggingEnabled()) {
                    Log.e(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        e
                    )
                }
            } catch (t: Throwable) {
                if (app.steps.AppSettings.isLoggingEnabled()) {
                    Log.e(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""),
                        t
                    )
                }
            }
        }
        this.savedAccountName = ""
    }

    /**
     * Example: if the saved account is "a" and the Firebase user's email is "b", Firebase is
     * signed out and the forced path runs if no sign-in is in progress. If both are "a", login
     * runs without a sign-out. If there is no saved account, the forced path runs.
     */
    private fun checkFirebaseAuth() {
        val activity = this.activityRef.get() ?: return
        val auth: FirebaseAuth? = BackupManager.getFirebaseAuth()
        var currentUser: FirebaseUser? = auth?.currentUser
        var alreadyResetCurrentUser = false
        if (savedAccountName != "") {
            if (currentUser != null) {
                val email = currentUser.email
                if (app.steps.AppSettings.isLoggingEnabled()) {
                    Log.d(
                        LOG_TAG,
                        "getFirebaseAuth get current user " + email + ", saved account " + savedAccountName
                    )
                }
                if (savedAccountName != email) {
                    // Non-null here, because currentUser was read from this same auth.
                    auth!!.signOut()
                    alreadyResetCurrentUser = true
                }
            }
            if (app.steps.AppSettings.isLoggingEnabled()) {
                Log.d(
                    LOG_TAG,
                    "getFirebaseAuth get account name " + savedAccountName
                )
            }
        }
        if (this.savedAccountName != "" && !alreadyResetCurrentUser) {
            googleAuthLogin(activity, auth, false)
        } else if (!this.signingIn) {
            this.signingIn = true
            googleAuthLogin(activity, auth, true)
        }
    }

    /**
     * Only setup errors thrown synchronously reach this catch. Errors inside the coroutine are
     * handled in login. A caught error becomes an ACTION_FAILURE message, so the normal failure
     * path in handleMessage runs.
     */
    private fun googleAuthLogin(activity: Activity, firebaseAuth: FirebaseAuth?, signOut: Boolean) {
        if (app.steps.AppSettings.isLoggingEnabled()) {
            Log.d(
                LOG_TAG,
                "GoogleDriveSync googleAuthLogin pick account, needSignOut = " + signOut
            )
        }
        try {
            if (signOut && firebaseAuth?.currentUser != null) {
                firebaseAuth.signOut()
            }

            login(activity, { this.handleSignInResult(it) }, {
                this.launchSignInIntent(activity)
            })
        } catch (exp: Exception) {
            this.signingIn = false
            val msg = Message.obtain()
            msg.what = MSG_LOGIN_RESULT
            msg.arg1 = ACTION_FAILURE
            msg.obj = StringDecoder.decode("", "")
            this.sendMessage(msg)

            ErrorReporter.getInstance().reportException(activity, exp)
        }
    }

    /**
     * Stores the account id, persisting it only if it is non-empty, and then starts the Firebase
     * sign-in. signingIn is cleared as soon as that sign-in starts, before Firebase has finished.
     */
    private fun handleSignInResult(result: GoogleIdTokenCredential) {
        val accountName = result.id
        this.savedAccountName = accountName
        if (accountName != null && accountName != "") {
            AppSettings.postKey(accountName, false)
        }
        this.firebaseAuthWithGoogle(result)
        this.signingIn = false
    }

    /**
     * Reports that the credential lookup failed: it broadcasts code 13 and ends the callback with
     * completed set to false.
     */
    private fun launchSignInIntent(activity: Activity) {
        this.sendSyncIntent(false)
        val it = Intent(StringDecoder.decode("", ""))
        it.putExtra(StringDecoder.decode("", ""), 13)
        it.putExtra(StringDecoder.decode("", ""), getInstance(null) == null)
        LocalBroadcastManager.getInstance(activity).sendBroadcast(it)
        this.finishCallback(false, StringDecoder.decode("", ""))
        this.signingIn = false
    }

    /**
     * Returns without posting any result if the activity is gone or Firebase auth is unavailable.
     */
    private fun firebaseAuthWithGoogle(acct: GoogleIdTokenCredential) {
        if (app.steps.AppSettings.isLoggingEnabled()) {
            Log.d(LOG_TAG, "firebaseAuthWithGoogle:" + acct.id)
        }
        if (this.activityRef.get() == null) {
            return
        }

        // The null second argument means no access token is passed, only the ID token.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        val auth: FirebaseAuth? = BackupManager.getFirebaseAuth()
        if (auth == null) {
            return
        }

        val task = auth.signInWithCredential(credential)
        if (task != null) {
            task.addOnCompleteListener { task2 ->
                val message = Message.obtain()
                message.what = MSG_LOGIN_RESULT
                // The success branch posts MSG_AUTO_SYNC before the result message, so when
                // pendingRetry is true, the auto-sync broadcast is handled first.
                val isSuccess = task2.isSuccessful
                if (app.steps.AppSettings.isLoggingEnabled()) {
                    Log.d(
                        LOG_TAG,
                        "firebaseAuthWithGoogle complete success ".plus(
                            isSuccess
                        )
                    )
                }
                if (isSuccess) {
                    message.arg1 = ACTION_SUCCESS
                    if (pendingRetry == true) {
                        sendEmptyMessage(MSG_AUTO_SYNC)
                    }
                    val user = auth.currentUser
                    if (user != null) {
                        UserAvatarUtils.resolveUserPhoto(user)
                    }
                } else {
                    // Failure passes the task's exception to the error reporter, and the handler
                    // then runs the ACTION_FAILURE path.
                    message.arg1 = ACTION_FAILURE
                    ErrorReporter.getInstance().reportException(
                        this.activityRef.get(),
                        task2.exception
                    )
                }
                this.sendMessage(message)
            }
        }
    }

    /**
     * Only a CustomCredential whose type matches the decoded constant is parsed and passed to
     * onSuccess. Every other branch, and a parse error, only logs and calls neither callback.
     */
    private fun handleSignIn(result: GetCredentialResponse?, onSuccess: (GoogleIdTokenCredential) -> Unit) {
        // Handle the successfully returned credential.
        val credential = result?.credential

        when (credential) {
            is PasswordCredential -> {
                if (app.steps.AppSettings.isLoggingEnabled()) {
                    Log.d(
                        LOG_TAG,
                        StringDecoder.decode(
                            "",
                            ""
                        )
                    )
                }
            }

            is PublicKeyCredential -> {
                if (app.steps.AppSettings.isLoggingEnabled()) {
                    Log.d(
                        LOG_TAG,
                        StringDecoder.decode("", "")
                    )
                }
            }

            is CustomCredential -> {
                if (app.steps.AppSettings.isLoggingEnabled()) {
                    Log.d(
                        LOG_TAG,
                        StringDecoder.decode(
                            "",
                            ""
                        )
                    )
                }
                if (credential.type == StringDecoder.decode("", "")) {
                    try {
                        val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                        onSuccess.invoke(googleIdTokenCredential)
                    } catch (e: GoogleIdTokenParsingException) {
                        if (app.steps.AppSettings.isLoggingEnabled()) {
                            Log.d(
                                LOG_TAG,
                                "GoogleDriveSync handleSignIn Received an invalid google id token response " + e
                            )
                        }
                    }
                } else {
                    // Catch any unrecognized credential type here.
                    if (app.steps.AppSettings.isLoggingEnabled()) {
                        Log.d(
                            LOG_TAG,
                            StringDecoder.decode(
                                "",
                                ""
                            )
                        )
                    }
                }
            }

            else -> {
                // Catch any unrecognized credential type here.
                if (app.steps.AppSettings.isLoggingEnabled()) {
                    Log.d(
                        LOG_TAG,
                        "GoogleDriveSync handleSignIn Unexpected type of credential, " + credential
                    )
                }
            }
        }
    }

    /** While a sync runs, a new sign-in does not start another one. */
    fun setActive(active: Boolean) {
        // Read in the Firebase completion listener. When it is true, a successful sign-in also
        // posts MSG_AUTO_SYNC.
        pendingRetry = active
    }

    /**
     * Called from the handler thread and from launchSignInIntent on the IO coroutine. It also
     * drops credentialManager, so the next login builds a new one.
     */
    private fun finishCallback(completed: Boolean, error: String) {
        if (this.callback != null) {
            this.callback!!.onResult(completed, error)
            this.callback = null
        }

        this.credentialManager = null
    }

    /**
     * Called only once per instance, through the lazy delegate.
     */
    private fun createScope(): CoroutineScope {
        return CoroutineScope(Dispatchers.IO + Job())
    }

    companion object {
        private var instance: GoogleDriveSync? = null
        private val LOCK = ByteArray(0)
        private val LOG_TAG = StringDecoder.decode("", "")
        /**
         * Removes queued messages first, so a pending login result is not handled by the discarded
         * instance. The next getInstance with an activity then builds a new one.
         */
        fun reset() {
            synchronized(LOCK) {
                if (instance != null) {
                    instance!!.removeCallbacksAndMessages(null)
                    instance = null
                }
            }
        }

        /**
         * With a null activity it never creates an instance, so the class uses getInstance(null)
         * to test whether one exists.
         */
        fun getInstance(activity: Activity?): GoogleDriveSync? {
            if (instance == null && activity != null) {
                synchronized(LOCK) {
                    if (instance == null) {
                        instance = GoogleDriveSync(activity)
                    }
                }
            }
            return instance
        }

        fun getVersionName(context: Context): String? {
            return FirebaseStarter.initFirebase(context)
        }
    }

    private val REQUEST_SIGN_IN = 208
    private val REQUEST_SIGN_OUT = 209

    /**
     * Values for Message.what. The ACTION codes below are carried in arg1.
     */
    private val MSG_LOGIN_RESULT = 100
    private val MSG_AUTO_SYNC = 101
    private val ACTION_CANCEL = 1
    private val ACTION_RETRY = 4
    private val ACTION_DISCONNECT = 5
    private val ACTION_FAILURE = 7
    private val ACTION_SUCCESS = 8
}
