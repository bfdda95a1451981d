package app.history

import android.content.Context

/** The state of a new record's AI advice: locked until the user unlocks it. */
fun initialState(context: Context): Int = LockState.LOCKED_IDLE.code
