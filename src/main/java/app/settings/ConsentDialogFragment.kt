/*
 * Shows a notification-consent sheet whose Compose content gets two callbacks from the fragment.
 * Opening settings either sends the user to the alarm settings when notifications are off, or
 * emits an allowed event and dismisses. Agreeing or pressing back emits a prompt-dismissed event.
 * Call showDialog so rampId is set before the sheet shows.
 */
package app.settings

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.attrs.StringDecoder
import app.breath.ModalSheetFragment
import app.breath.composeContent
import app.events.LaunchLogger
import settings.AppConfig
import app.steps.SettingsLauncher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConsentDialogFragment : ModalSheetFragment() {

  /**
   * Set only by showDialog; as a plain field it stays null on any instance not shown through it.
   */
  private var rampId: Int? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    requireActivity()
    LaunchLogger.logEvent(context, StringDecoder.decode("", ""))
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View = composeContent {
    val context: Context = LocalContext.current
    val id = rampId
    // Keyed on the fragment and context, so the lambda is rebuilt only when either changes.
    val onOpenSettings: () -> Unit = remember(this@ConsentDialogFragment, context) {
      {
        lifecycleScope.launch {
          // Set before the permission check, so it becomes true even when the user is sent to
          // settings.
          shown = true
          LaunchLogger.logEvent(context, StringDecoder.decode("", ""))
          // Without notification permission the user is sent to the system settings instead
          if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            // The sheet is not dismissed here, so the user can return and tap again.
            SettingsLauncher.openAlarmSettings(context)
          } else {
            AppConfig.notificationsAllowedEvents.emit(true)
            dismiss()
          }
        }
      }
    }

    val onAgree: () -> Unit = remember(this@ConsentDialogFragment, context) {
      {
        lifecycleScope.launch {
          LaunchLogger.logEvent(context, StringDecoder.decode("", ""))
          AppConfig.promptDismissedEvents.emit(true)
          dismiss()
        }
      }
    }
    showTitledSection(
      typeId = id,
      onAgree = onAgree,
      onOpenSettings = onOpenSettings
    )
  }

  fun showDialog(fm: FragmentManager, ramp: Int? = null) {
    rampId = ramp
    show(fm, FRAGMENT_TAG)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // With outside taps ignored, the sheet closes only through the agree, settings or back paths.
    return super.onCreateDialog(savedInstanceState)
      .also { it.setCanceledOnTouchOutside(false) }
  }

  override fun onBackPressedHook() {
    super.onBackPressedHook()
    // GlobalScope is not bound to the fragment's lifecycle, so this emit keeps running if the
    // fragment is destroyed.
    GlobalScope.launch {
      LaunchLogger.logEvent(context, StringDecoder.decode("", ""))
      AppConfig.promptDismissedEvents.emit(true)
    }
  }

  companion object {
    @JvmField
    val FRAGMENT_TAG = StringDecoder.decode("", "")

    /**
     * Lives in the companion, so it is shared by every instance for the life of the process.
     */
    var shown = false
  }
}
