/*
 * Looks up a referrer for a given app id through the first of three content-provider authorities
 * installed on the device. The query returns a single string that takes one of three forms. It is
 * the value column of the first row when that value is non-empty. It is a fixed fallback when no
 * provider, row or value exists. It is the exception message when the lookup throws.
 */
package analytics.device

import android.content.Context
import android.database.Cursor
import android.net.Uri
import app.attrs.StringDecoder

class ReferrerProviderReader {

    private val primaryAuthority = StringDecoder.a("", "")
    private val secondaryAuthority = StringDecoder.a("", "")
    private val tertiaryAuthority = StringDecoder.a("", "")
    private val valueColumn = StringDecoder.a("", "")
    private val extraColumn = StringDecoder.a("", "")
    private val nameColumn = StringDecoder.a("", "")

    private var appId = ""

    /**
     * A non-empty cachedAppId is returned unchanged, and no provider is queried.
     */
    fun fetchReferrerFromProvider(ctx: Context, appId: String): String? {
        if (AttributionConfig.cachedAppId.length > 0) {
            return AttributionConfig.cachedAppId
        } else {
            var cursor: Cursor? = null
            try {
                // The authorities are tried in order, so the secondary is used only when the
                // primary has no provider, and so on. The app id is appended as the last path
                // segment.
                val contentUri = if (isProviderInstalled(ctx, primaryAuthority)) {
                    Uri.parse(StringDecoder.a("", "") + primaryAuthority + "/" + appId)
                } else if (isProviderInstalled(ctx, secondaryAuthority)) {
                    Uri.parse(StringDecoder.a("", "") + secondaryAuthority + "/" + appId)
                } else {
                    if (isProviderInstalled(ctx, tertiaryAuthority)) {
                        Uri.parse(StringDecoder.a("", "") + tertiaryAuthority + "/" + appId)
                    } else {
                        return StringDecoder.a("", "")
                    }
                }

                // Three columns are requested, but only valueColumn is read.
                cursor = ctx.getContentResolver().query(
                    contentUri,
                    arrayOf<String>(valueColumn, nameColumn, extraColumn),
                    null, null, null
                )

                // A null cursor or an empty result both give the fallback; the finally block still
                // closes a non-null cursor.
                if (cursor == null || !cursor.moveToFirst()) {
                    return StringDecoder.a("", "")
                }

                val referrerRaw = cursor.getString(cursor.getColumnIndex(valueColumn))
                if (!isNonEmpty(referrerRaw)) {
                    return StringDecoder.a("", "")
                } else {
                    return referrerRaw
                }
            } catch (e: Exception) {
                // The message may be null, which the caller turns into an empty string.
                e.printStackTrace()
                return e.message
            } finally {
                cursor?.close()
            }
        }
    }

    /**
     * resolveContentProvider returns null when no provider matches the authority, and any
     * exception is treated the same way.
     */
    private fun isProviderInstalled(ctx: Context, authority: String): Boolean {
        try {
            return ctx.getPackageManager().resolveContentProvider(authority, 0) != null
        } catch (e: Exception) {
            return false
        }
    }

    private fun isNonEmpty(str: String?): Boolean {
        return str != null && str.length != 0
    }
}
