/*
 * Holds two composable lambdas that ignore their argument and draw Header or Footer with a plain
 * Modifier.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import m0.e_2

internal object ComposableSingletons {
    val lambda1: @Composable (e_2) -> Unit = {
        Header(modifier = Modifier)
    }

    val lambda2: @Composable (e_2) -> Unit = {
        Footer(modifier = Modifier)
    }
}
