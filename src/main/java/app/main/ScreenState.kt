package app.main

import l.ActionEvent

sealed class ScreenState : ActionEvent {
  data object Closed : ScreenState()
}
