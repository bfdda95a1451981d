package components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import stepcounter.steptracker.pedometer.calorie.R

/**
 * A screen's title bar: the back icon ([navigationIcon], a plain back arrow when 0) calls
 * [onBack], the title is [titleRes] (none when 0), and an [actionIcon] at the end (none when 0)
 * calls [onActionClick].
 */
@Composable
fun TopBar(
    modifier: Modifier = Modifier,
    titleRes: Int = 0,
    navigationIcon: Int = 0,
    actionIcon: Int = 0,
    onNavigationClick: () -> Unit = {},
    onActionClick: () -> Unit = {},
    onBack: () -> Unit = onNavigationClick,
) {
    Box(modifier = modifier.fillMaxWidth().height(56.dp)) {
        Image(
            painter = painterResource(if (navigationIcon != 0) navigationIcon else R.drawable.bp_ic_back),
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterStart).padding(start = 16.dp).size(24.dp).clickable { onBack() },
        )
        if (titleRes != 0) {
            Text(text = stringResource(titleRes), modifier = Modifier.align(Alignment.Center))
        }
        if (actionIcon != 0) {
            Image(
                painter = painterResource(actionIcon),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterEnd).padding(end = 16.dp).size(24.dp).clickable { onActionClick() },
            )
        }
    }
}
