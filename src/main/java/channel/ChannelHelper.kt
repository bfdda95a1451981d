package channel

import android.content.Context
import android.content.pm.PackageManager

/** The distribution channel of this build: the "CHANNEL" meta-data of the application, "" without one. */
object ChannelHelper {
    fun getChannel(context: Context): String = try {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        info.metaData?.get("CHANNEL")?.toString() ?: ""
    } catch (e: Exception) {
        ""
    }
}
