package dialogs

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import app.language.ActivityTabStore

/** A tip with one button that closes it. */
fun Activity.showTipDialog(@StringRes textId: Int) {
    if (isFinishing || isDestroyed) return
    AlertDialog.Builder(this)
        .setMessage(textId)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}

/** The code of the language the app is shown in (as the language list keeps it), e.g. "fr" or "zh_CN". */
fun Context.currentLocale(): String = ActivityTabStore.toLanguageCode(ActivityTabStore.currentLocale)
