/*
 * A sealed ActionEvent whose only state is the singleton Closed.
 */
package app.main

import base.ActionEvent

sealed class ScreenState : ActionEvent {
  data object Closed : ScreenState()
}
