package app.steps

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.ComponentActivity
import app.attrs.StringDecoder
import contract.PermissionContract
import result.ResultLaunchers
import stepcounter.steptracker.pedometer.calorie.ads.AppOpenAdManager

object SettingsLauncher {

    fun openAlarmSettings(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                val intent = Intent(StringDecoder.decode("", ""))
                intent.data = Uri.parse("package:${context.packageName}")
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                    AppOpenAdManager.setSkipNext(true)
                } else {
                    openAppSettings(context)
                }
            } catch (_: Exception) {
                openAppSettings(context)
            }
        } else {
            openAppSettings(context)
        }
    }

    fun openAppSettings(context: Context) {
        val packageName = context.packageName
        val applicationInfo = context.applicationInfo
        try {
            val intent = Intent()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = StringDecoder.decode("", "")
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra(StringDecoder.decode("", ""), packageName)
            } else {
                intent.action = StringDecoder.decode("", "")
                intent.putExtra(StringDecoder.decode("", ""), packageName)
                intent.putExtra(StringDecoder.decode("", ""), applicationInfo.uid)
            }
            context.startActivity(intent)
            AppOpenAdManager.setSkipNext(true)
        } catch (t: Exception) {
            t.printStackTrace()
            try {
                val intent = Intent(StringDecoder.decode("", ""))
                intent.data = Uri.fromParts(StringDecoder.decode("", ""), packageName, null)
                context.startActivity(intent)
                AppOpenAdManager.setSkipNext(true)
            } catch (t2: Exception) {
                t2.printStackTrace()
            }
        }
    }

    fun requestPermission(activity: ComponentActivity, callback: ((Boolean) -> Unit)?) {
        if (AppSettings.isPedometerAvailable(activity)) {
            invokeCallback(callback, true)
            return
        }
        try {
            ResultLaunchers.launch(activity, PermissionContract(), StringDecoder.decode("", "")) { isGranted ->
                invokeCallback(callback, isGranted as Boolean)
            }
        } catch (t: Exception) {
            invokeCallback(callback, false)
        }
    }

    private fun invokeCallback(callback: ((Boolean) -> Unit)?, isGranted: Boolean) {
        callback?.invoke(isGranted)
    }
}
