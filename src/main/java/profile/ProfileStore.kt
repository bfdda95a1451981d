package profile

import android.content.Context
import app.core3.AppContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The user's name as records are signed with; empty when none was given. */
object ProfileStore {
    val nicknameFlow: Flow<String> = flow {
        emit(
            AppContext.appContext.getSharedPreferences("heart_rate_profile", Context.MODE_PRIVATE)
                .getString("nickname", "") ?: ""
        )
    }
}
