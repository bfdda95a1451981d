package app.steps

import android.content.Context

// 函数 applyUpdate：(Context, float, int, Continuation<? super Unit>) -> Object
internal suspend fun applyUpdate(context: Context, f: Float, i: Int) {
    AppSettings.refreshSettings(context, f, i)
}
