/*
 * Declares two modifier transforms: fillMaxSize, and alignIn, which takes a Compose Alignment.
 */
package app.ui.layout;

import androidx.compose.ui.Modifier;

import androidx.compose.ui.Alignment;

public interface ModifierScope {
   Modifier fillMaxSize(Modifier modifier);

   Modifier alignIn(Modifier modifier, Alignment alignment);
}
