package stepcounter.steptracker.pedometer.calorie.ui.sleep

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.base.BaseActivity

/** The slot under the sleep screens' content: the activity's banner ad (nothing while none is shown). */
@Composable
fun BaseActivity.ExtraContent(modifier: Modifier) {
    ShowBanner(modifier)
}
