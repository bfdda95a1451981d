/*
 * Renders a bottom-sheet style list of cities with the selected one highlighted, followed by a
 * cancel link and a trailing item. ListSheetContent only reads each CityInfo's select flag. A row
 * tap hands that city to onItemClick and a cancel tap calls onDismiss, so changing the selection
 * means the caller passing in a new list. The trailing item's content comes from SheetHolder.
 */
package app.citypicker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.breath.HeightSpacer
import app.breath.WidthSpacer
import app.breath.appClickable
import app.breath.appIcon
import app.geo.CityInfo
import app.theme.AppColors
import app.theme.AppTypography

/**
 * Both callbacks default to no-ops, so a caller that omits them gets rows and a cancel link that
 * do nothing when tapped.
 */
@Composable
internal fun ListSheetContent(
    list: List<CityInfo>,
    onItemClick: (CityInfo) -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    // Clipping comes before background so the white fill takes the 24dp top corners, and padding
    // comes after it so the 30dp top and 20dp bottom gaps stay white.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
            .background(Color.White)
            .padding(top = 30.dp, bottom = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // An empty list yields no rows, but the cancel link and trailing item still appear.
        items(list.size) { index ->
            val city = list[index]
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        if (city.select) AppColors.primary.copy(alpha = 0.05f)
                        else AppColors.itemBackground
                    )
                    .padding(horizontal = 20.dp, vertical = 13.dp)
                    .appClickable { onItemClick(city) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Both branches use the same 26dp icon slot and 6dp gap, so the text starts 32dp
                // after the row's 20dp padding whether or not the row is selected. Only the icon's
                // visibility and the text style differ.
                if (city.select) {
                    appIcon(
                        painter = painterResource(DrawableIds.ic_selected),
                        modifier = Modifier.size(26.dp),
                    )
                    WidthSpacer(6.dp)
                    Text(
                        text = city.cityName,
                        modifier = Modifier,
                        textAlign = TextAlign.Center,
                        style = AppTypography.selected.copy(
                            color = AppColors.primary,
                            fontSize = 18.sp,
                        ),
                    )
                } else {
                    // Invisible icon keeps the text aligned with selected rows
                    appIcon(
                        painter = painterResource(DrawableIds.ic_selected),
                        modifier = Modifier
                            .size(26.dp)
                            .alpha(0f),
                    )
                    WidthSpacer(6.dp)
                    Text(
                        text = city.cityName,
                        modifier = Modifier,
                        textAlign = TextAlign.Center,
                        style = AppTypography.regular.copy(
                            color = AppColors.primary,
                            fontSize = 18.sp,
                        ),
                    )
                }
            }
        }
        // The cancel link sits 20dp below the last row and is dimmed to 70% of the primary colour.
        item {
            HeightSpacer(20.dp)
            Text(
                text = stringResource(ResourceIds.cancel),
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .appClickable { onDismiss() },
                textDecoration = TextDecoration.Underline,
                style = AppTypography.regular.copy(
                    color = AppColors.primary.copy(alpha = 0.7f),
                    fontSize = 15.sp,
                ),
            )
        }
        // Last entry of the list, supplied by SheetHolder.
        item(content = SheetHolder.content)
    }
}
