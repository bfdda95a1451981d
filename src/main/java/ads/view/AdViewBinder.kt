package ads.view

import android.content.Context
import android.widget.ImageView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

/** Fills the icon view of a native ad view from the ad; the lock keeps two binds of one ad apart. */
object AdViewBinder {
    fun bind(context: Context, nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView, lock: Any) {
        synchronized(lock) {
            val iconView = adView.iconView as? ImageView ?: return
            val icon = nativeAd.icon
            if (icon?.drawable != null) {
                iconView.setImageDrawable(icon.drawable)
                iconView.visibility = android.view.View.VISIBLE
            } else {
                iconView.visibility = android.view.View.GONE
            }
        }
    }
}
