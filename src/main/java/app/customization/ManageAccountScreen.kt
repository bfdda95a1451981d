package app.customization

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.breath.StatusBarPadding
import app.breath.TopBar
import app.theme.AppColors
import app.theme.AppTypography

/**
 * The account page: back up the data now, or delete the account's data; while either runs
 * ([loading]) a spinner covers the page.
 */
@Composable
fun ManageAccountScreen(
    onBack: () -> Unit,
    onBackUpNow: () -> Unit,
    onDeleteAccount: () -> Unit,
    showBanner: @Composable (Modifier) -> Unit,
    loading: Boolean,
) {
    Box(Modifier.fillMaxSize().background(AppColors.screenBackground)) {
        Column(Modifier.fillMaxSize()) {
            StatusBarPadding(Modifier)
            TopBar(titleRes = R.string.manage_account, onBack = onBack)
            AccountRow(stringResource(R.string.back_up_now), AppColors.textPrimary(), onBackUpNow)
            SettingDivider()
            AccountRow(stringResource(R.string.delete_account), Color(0xFFF31D1D), onDeleteAccount)
            Box(Modifier.weight(1f))
            showBanner(Modifier)
        }
        if (loading) {
            Box(
                Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.3f)).clickable(enabled = true) {},
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = AppColors.primary())
            }
        }
    }
}

@Composable
private fun AccountRow(text: String, color: Color, onClick: () -> Unit) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp, vertical = 18.dp),
        style = AppTypography.medium.copy(color = color, fontSize = 16.sp),
    )
}
