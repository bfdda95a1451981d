package app.state

import app.attrs.StringDecoder
import app.steps.AppSettings
import com.google.firebase.auth.FirebaseUser
import jo.StringUtils

/**
 * 适配多个登录平台的头像解析工具。
 * Resolves user avatar Uri for various login providers.
 */
object UserAvatarUtils {
    @JvmStatic
    fun resolveUserPhoto(firebaseUser: FirebaseUser) {
        var userPhotoOrigin = ""
        if (firebaseUser.photoUrl != null) {
            // A matching provider's photo wins over the account photo
            userPhotoOrigin = firebaseUser.photoUrl.toString()
            for (profile in firebaseUser.providerData) {
                if (profile.providerId == StringDecoder.decode("", "")) {
                    userPhotoOrigin = profile.photoUrl?.toString() ?: ""
                    break
                }
            }
            userPhotoOrigin = StringUtils.replace(userPhotoOrigin, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        }
        AppSettings.saveUserPhotoUrl(userPhotoOrigin)
    }
}
