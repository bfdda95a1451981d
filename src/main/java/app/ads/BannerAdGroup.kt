package app.ads

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A screen that has a banner slot and draws it where its content asks. */
interface BannerAdGroup {
    @Composable
    fun BannerAd(modifier: Modifier)

    @Composable
    fun Banner(modifier: Modifier) = BannerAd(modifier)
}
