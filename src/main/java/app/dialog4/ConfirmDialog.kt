package app.dialog4

import a4.j_2
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.breath.HeightSpacer
import app.breath.ColumnWeightSpacer
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.theme.AppColors
import app.theme.AppTypography
import e2.b
import app.ui.layout.b_2

@Composable
fun ConfirmDialog(clickSure: () -> Unit, clickClose: () -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = b_2.a.g(),
        horizontalAlignment = y1.e_2.a.g(),
    ) {
        ColumnWeightSpacer(72f)
        WeatherComposables.WeatherHeader(Modifier)
        HeightSpacer(26.dp)
        Box(
            Modifier.clip(RoundedCornerShape(24.dp))
                .background(AppColors.Companion.getSurfaceColor()).padding(16.dp),
            contentAlignment = y1.e_2.a.o()
        ) {
            Column(
                Modifier.fillMaxWidth().padding(top = 12.dp),
                verticalArrangement = b_2.a.g(),
                horizontalAlignment = y1.e_2.a.g(),
            ) {
                app.breath.appIcon(
                    painterResource(DrawableIds.dialog_image), Modifier.size(100.dp)
                )
                HeightSpacer(16.dp)
                val title = stringResource(ResourceIds.dialog_title)
                Text(
                    text = title, modifier = Modifier.align(y1.e_2.a.g()),
                    textAlign = j_2.b.a(),
                    style = AppTypography.Companion.getBaseTextStyle().copy(
                        color = AppColors.Companion.getTitleColor(),
                        fontSize = 18.sp,
                    )
                )
                HeightSpacer(24.dp)
                val confirmText = stringResource(ResourceIds.confirm)
                app.breath.CustomButton(
                    Modifier.fillMaxWidth().height(56.dp)
                        .clip(RoundedCornerShape(16.dp)).clickable(onClick = { clickSure() })
                        .background(AppColors.Companion.buttonColor()),
                    confirmText,
                    AppColors.Companion.getSurfaceColor(),
                    AppTypography.Companion.getBaseTextStyle().copy(fontSize = 18.sp)
                )
            }
            app.breath.appIcon(
                painterResource(DrawableIds.icon_close),
                Modifier.size(24.dp).align(y1.e_2.a.n()).b { clickClose() }
            )
        }
        ColumnWeightSpacer(308f)
    }
}
