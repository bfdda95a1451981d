/*
 * Holds two file-level composable lambdas returned through getters. The first emits HeightSpacer
 * with i_2(25f), and the second uses i_2(20f) plus a modifier.
 */
package achievement

import androidx.compose.foundation.b_2
import androidx.compose.foundation.layout.t_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.d_2
import app.breath.HeightSpacer
import c4.i_2
import n2.v1_2
import w0.c

internal object LevelListComposables {

    val lambda1: @Composable c.() -> Unit
        get() = spacerItem

    val lambda2: @Composable c.() -> Unit
        get() = backgroundSpacerItem
}

private val spacerItem: @Composable c.() -> Unit =
    { HeightSpacer(height = i_2(25f)) }

/**
 * The modifier is b_2.d applied to t_2.g(d_2.a_5) and v1_2.b.f(); the other lambda passes no
 * modifier.
 */
private val backgroundSpacerItem: @Composable c.() -> Unit =
    { HeightSpacer(height = i_2(20f), modifier = b_2.d(t_2.g(d_2.a_5), v1_2.b.f())) }
