/*
 * Installs itself as the process-wide uncaught exception handler and sorts each crash into one of
 * three outcomes. Exceptions matched by isIgnorableException are recorded through logException and
 * the process is killed. Those matched by isIgnorableLegacyError also kill the process, some after
 * logging. Anything else goes to the handler that was in place before install. Matching is mostly
 * by substrings of the exception's simple class name and message, and a failure inside the handler
 * itself ends in killApp.
 */
package app.steps

import android.content.Context
import android.os.Process
import android.util.Log
import app.activity.CrashReporter
import app.core3.AppContext
import stepcounter.steptracker.pedometer.calorie.ui.debug.DebugActivity
import kotlin.system.exitProcess

/**
 * Wraps the previous default handler; threadId is the id of the thread that called install, used
 * to tell crashes on other threads apart.
 */
class CrashHandler(
  private val context: Context,
  private val threadId: Long,
  private val defaultHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {
  companion object {
    private const val TAG = "CustomUncaughtExceptionHandler"

    /**
     * Returns early if a CrashHandler is already the default, so repeated calls do not chain the
     * handler onto itself; errors while installing are only printed.
     */
    fun install(context: Context) {
      try {
        val current = Thread.getDefaultUncaughtExceptionHandler()
        if (current is CrashHandler) return
        Thread.setDefaultUncaughtExceptionHandler(
          CrashHandler(
            context = context,
            threadId = Thread.currentThread().id,
            defaultHandler = current
          )
        )
      } catch (th: Throwable) {
        th.printStackTrace()
      }
    }
  }

  // Known system exceptions that are reported and then end the process quietly.
  private fun isIgnorableException(e: Throwable): Boolean {
    try {
      val error = e
      val errorMessage = error.message.orEmpty()

      // Matching uses the simple class name with contains, so a subclass matches only if its own
      // name includes the text; a class with no simple name becomes the empty string, which
      // matches none of the checks.
      val expName: String = e::class.simpleName ?: ""
      if (AppSettings.isLoggingEnabled) Log.d(
        TAG,
        "CustomUncaughtExceptionHandler catchNewException expName: $expName, msg: $errorMessage"
      )

      if (expName.contains("RemoteServiceException")) {
        return true
      }
      // For this type only the listed message makes it ignorable; other IllegalArgumentExceptions
      // fall through and end as false.
      if (expName.contains("IllegalArgumentException")) {
        val msg = "foregroundServiceType 0x00000100 is not a subset of"
        if (errorMessage.contains(msg)) {
          return true
        }
      }
      if (expName.contains("CannotDeliverBroadcastException") || expName.contains("ForegroundServiceDidNotStartInTimeException") ||
          expName.contains("CannotPostForegroundServiceNotificationException") || expName.contains("BadForegroundServiceNotificationException") ||
          expName.contains("UnsatisfiedLinkError")
      ) {
        return true
      }

      return false
    } catch (e: Throwable) {
      if (AppSettings.isLoggingEnabled) Log.d(TAG, "CustomUncaughtExceptionHandler catchNewException e: $e")
      return false
    }
  }

  /**
   * Returns true for dying-system, file and storage failures and a few known messages; unlike
   * isIgnorableException, only some branches record the exception, and an error inside the check
   * yields false.
   */
  private fun isIgnorableLegacyError(t: Thread, e: Throwable): Boolean {
    try {
      val threadId = t.id

      val stackTrace = e.getStackTrace()
      val errorMessage = e.message.orEmpty()
      var expName: String = e::class.simpleName ?: ""

      if (expName.contains("DeadSystemRuntimeException")) {
        return true
      }
      else if (expName.contains("FileNotFoundException")) {
        return true
      }
      else if (expName.contains("SyncFailedException")) {
        return true
      }
      else if (expName.contains("ErrnoException")) {
        return true
      }

      // Only crashes off the thread that installed the handler are checked by their top frame.
      if (threadId != this.threadId && stackTrace != null && stackTrace.size > 0) {
        val className = stackTrace[0].toString()
        if (className.contains(DebugActivity::class.java.getName())) {
          if (e is RuntimeException && "Test Crashno crash" == errorMessage) {
            return true
          }
        }
        if (className.contains("com.google.android.gms")) {
          if (errorMessage.contains("Results have already been set")) {
            logException(e)
            return true
          }
        }
      }

      // The message checks from here on apply to crashes on any thread, including the installing
      // one.
      if (errorMessage.contains("No such file or directory")) {
        logException(e)
        return true
      }

      if (expName.contains("IOException") &&
          (errorMessage.contains("Invalid argument") ||
              errorMessage.contains("File table overflow"))
      ) {
        return true
      }

      if (errorMessage.contains("Broadcast already finished")) {
        logException(e)
        return true;
      }

      if (errorMessage.contains("No space left on device") ||
          errorMessage.contains("database or disk is full")
      ) {
        return true;
      }

    } catch (e: Throwable) {
      if (AppSettings.isLoggingEnabled) Log.d(TAG, "CustomUncaughtExceptionHandler catchOldException  e: $e")
    }

    return false
  }

  private fun killApp() {
    if (AppSettings.isLoggingEnabled) {
      val isDefaultProcess = (ProcessNameResolver.getProcessName(context) == "stepcounter.steptracker.pedometer.calorie")
      Log.d(
        TAG,
        "CustomUncaughtExceptionHandler killApp isDefaultProcess " + isDefaultProcess + " "
      )
    }

    // exitProcess(0) follows the kill so this handler does not return into the crashing thread if
    // the kill does not take effect at once.
    Process.killProcess(Process.myPid())
    exitProcess(0)
  }

  private fun logException(e: Throwable) {
    if (AppSettings.isLoggingEnabled) Log.e(
      "FirebaseCrashlytics",
      "CustomUncaughtExceptionHandler logException:",
      e
    )
    // If the crash reporter throws, that failure is reported through ErrorReporter instead.
    try {
      CrashReporter.getInstance().recordException(e)
    } catch (th: Throwable) {
      ErrorReporter.getInstance().reportException(AppContext.getAppContext(), th)
    }
  }

  /**
   * The checks run in order, so the first list wins over the legacy one; when neither matches and
   * there was no previous handler, the method returns without ending the process.
   */
  override fun uncaughtException(t: Thread, e: Throwable) {
    try {

      if (isIgnorableException(e)) {
        logException(e)
        killApp()
        return
      }
      if (isIgnorableLegacyError(t, e)) {
        killApp()
        return
      }

      if (defaultHandler != null) {
        defaultHandler.uncaughtException(t, e)
      }
    } catch (th: Throwable) {
      if (AppSettings.isLoggingEnabled) Log.e(TAG, "CustomUncaughtExceptionHandler uncaughtException error: ", th)
      killApp()
    }
  }
}
