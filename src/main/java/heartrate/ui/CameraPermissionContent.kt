package heartrate.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import stepcounter.steptracker.pedometer.calorie.R

/**
 * The camera-access sheet: why the measurement needs the camera, with allow and close. [from] is
 * where it was opened from (1 the measuring screen).
 */
@Composable
fun CameraPermissionContent(from: Int, onDismiss: () -> Unit, onAllow: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        TextButton(modifier = Modifier.align(Alignment.End), onClick = onDismiss) {
            Text(stringResource(R.string.hr_camera_close))
        }
        Text(text = stringResource(R.string.hr_camera_title))
        Text(text = stringResource(R.string.hr_camera_reason))
        Button(modifier = Modifier.fillMaxWidth(), onClick = onAllow) {
            Text(stringResource(R.string.hr_camera_allow))
        }
    }
}
