/*
 * Builds Coil cache keys for Uris, appending a Configuration-derived suffix only to
 * android.resource Uris so their cached images differ across configurations.
 */
package app.image

import android.content.ContentResolver
import android.net.Uri
import coil.key.Keyer
import coil.request.Options
import app.util.toKey

class ResourceUriKeyer : Keyer<Uri> {
  override fun key(data: Uri, options: Options): String {
    // 仅对 android.resource 的 uri，在 key 后追加由当前 Configuration 得到的值
    // android.resource://[包名]/[资源类型:资源ID]
    return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
      "$data-${options.context.resources.configuration.toKey()}"
    } else {
      data.toString()
    }
  }
}
