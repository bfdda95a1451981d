/*
 * Keeps composable lambdas in one object so each is created once and then reused. One draws the
 * app icon, mirrored for right-to-left layouts. The other seven each show one screen's content.
 */
package app.debug

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import app.attrs.DrawableIds
import app.breath.supportRtlScale
import j7.i_2
import m0.b_2

// Shared composable content: an icon and the contents of the navigation destinations.
internal object ComposableSingletons {
    /**
     * The null content description marks the icon as decorative, so accessibility services skip
     * it.
     */
    val lambda1: @Composable () -> Unit = {
        Icon(painterResource(DrawableIds.icon), null, Modifier.supportRtlScale())
    }

    /**
     * From here on, each lambda has the same b_2 receiver and i_2 parameter type, so any one can
     * stand in for another. None of them reads its i_2 argument.
     */
    val lambda2: @Composable b_2.(i_2) -> Unit = {
        ReminderButtons()
    }

    val lambda3: @Composable b_2.(i_2) -> Unit = {
        PaywallContent()
    }

    val lambda4: @Composable b_2.(i_2) -> Unit = {
        ComboScreen()
    }

    val lambda5: @Composable b_2.(i_2) -> Unit = {
        HeartRateContent()
    }

    val lambda6: @Composable b_2.(i_2) -> Unit = {
        SettingsContent()
    }

    val lambda7: @Composable b_2.(i_2) -> Unit = {
        SecondaryScreenContent()
    }

    val lambda8: @Composable b_2.(i_2) -> Unit = {
        AuxiliaryScreenContent()
    }
}
