/*
 * Lists the permission UI's events as a sealed class, so a when over them can be exhaustive:
 * objects for plain user actions and data classes for changed flags.
 */
package app.main

sealed class PermissionUiEvent {
  data object Opened : PermissionUiEvent()
  data object Cancelled : PermissionUiEvent()
  data object Dismissed : PermissionUiEvent()
  data object Retried : PermissionUiEvent()
  data object Confirmed : PermissionUiEvent()
  data object Skipped : PermissionUiEvent()

  /**
   * Carries four flags in one event, so all of them are updated together.
   */
  data class PermissionUiStatusChanged(
    val supportProtectedAppPermission: Boolean,
    val supportAutoStartPermission: Boolean,
    val isDefaultProtectPermission: Boolean,
    val containerClickInited: Boolean
  ) : PermissionUiEvent()

  data class ShouldWaitStartAnimationChanged(val shouldWaitStartAnimation: Boolean) :
      PermissionUiEvent()

  data class DontAutoDismissChanged(val dontAutoDismiss: Boolean) : PermissionUiEvent()

  data class ShowExplainWhyChanged(val showExplainWhy: Boolean) : PermissionUiEvent()
}
