package app.ui.layout;

import androidx.compose.ui.Modifier;

import y1.Alignment;

public interface ModifierScope {
   Modifier fillMaxSize(Modifier modifier);

   Modifier alignIn(Modifier modifier, Alignment alignment);
}
