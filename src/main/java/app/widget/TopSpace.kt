package app.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.breath.StatusBarSpace
import app.breath.adjustForLayoutDirection

/** The space of the status bar at the top of a full-screen page. */
@Composable
fun TopSpace(modifier: Modifier = Modifier) = StatusBarSpace(modifier)

/** Mirrors the content in right-to-left layouts (pictures that point along the reading direction). */
fun Modifier.autoMirror(): Modifier = adjustForLayoutDirection()
