package app.steps

import android.content.Context

// 函数 rateApply：(Context, float, int, Continuation<? super Unit>) -> Object
internal suspend fun rateApply(context: Context, f: Float, i: Int) {
    AppSettings.updateTrackingConfig(context, f, i)
}
