package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.ResourceIds
import app.breath.HeightSpacer
import app.breath.appIconSupportRtl
import app.breath.getAnnotatedStringWithSubList
import app.home.BasicTextAnnotated
import app.breath.SizedLabel
import app.steps.ResourceTable
import app.theme.AppColors

@Composable
fun PermissionPrompt(onClick: () -> Unit = {}) {
    val byte1 = ResourceIds.promptTitle
    val str = stringResource(byte1)
    val substring = getAnnotatedStringWithSubList(stripMarkup(str), subList = splitLines(str))
    Box(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(Color.f())
            .padding(20.dp),
        contentAlignment = Alignment.o()
    ) {
        Column(
            modifier = Modifier.align(Alignment.o()),
            verticalArrangement = Arrangement.g(),
            horizontalAlignment = Alignment.k()
        ) {
            appIconSupportRtl(
                painter = painterResource(id = ResourceTable.getSenaryValue())
            )
            HeightSpacer(height = 16.dp)
            BasicTextAnnotated(
                text = substring,
                size = 26.sp,
                color = AppColors.titleText
            )
            HeightSpacer(32.dp)
            SizedLabel(
                onClick = onClick,
                buttonText = stringResource(ResourceIds.promptButtonText)
            )
            AlertDialogSpacer()
        }
    }
}
