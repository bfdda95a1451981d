package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import android.graphics.BitmapFactory
import android.graphics.Picture
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.draw
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.state2.ComboShareState
import app.state2.ImageEvent
import stepcounter.steptracker.pedometer.calorie.R

/**
 * The streak share screen: the share pictures side by side (the streak days and range drawn over
 * each), a button to put an own photo on the current one, and the share targets. The page shown is
 * recorded into a [Picture], which the share events carry to be written to a file.
 */
@Composable
fun renderCarouselScreen(state: ComboShareState, onEvent: (ImageEvent) -> Unit) {
    val picture = remember { Picture() }
    val pageCount = state.images.size
    val pagerState = rememberPagerState(initialPage = state.curImageIndex.coerceIn(0, maxOf(pageCount - 1, 0))) { pageCount }
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { onEvent(ImageEvent.ChangeImagePage(it)) }
    }
    Column(Modifier.fillMaxSize().background(Color.White)) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(ResourceIds.shareTitle), Modifier.weight(1f), fontSize = 18.sp)
            Image(
                painterResource(DrawableIds.icClose), null,
                Modifier.size(24.dp).clickable { onEvent(ImageEvent.Idle) }
            )
        }
        HorizontalPager(pagerState, Modifier.weight(1f).fillMaxWidth()) { page ->
            val item = state.images[page]
            val recording = if (page == pagerState.currentPage) {
                Modifier.drawWithCache {
                    val width = size.width.toInt()
                    val height = size.height.toInt()
                    onDrawWithContent {
                        val pictureCanvas = androidx.compose.ui.graphics.Canvas(picture.beginRecording(width, height))
                        draw(this, layoutDirection, pictureCanvas, size) { this@onDrawWithContent.drawContent() }
                        picture.endRecording()
                        drawIntoCanvas { it.nativeCanvas.drawPicture(picture) }
                    }
                }
            } else Modifier
            Box(Modifier.fillMaxSize().padding(24.dp).then(recording), contentAlignment = Alignment.Center) {
                val photo = remember(item.path) {
                    if (item.path.isEmpty()) null else BitmapFactory.decodeFile(item.path)?.asImageBitmap()
                }
                if (photo != null) {
                    Image(photo, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                } else {
                    Image(painterResource(item.resId), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(state.days.toString(), fontSize = 64.sp)
                    Text(stringResource(ResourceIds.comboCaption), fontSize = 16.sp)
                    Text(state.comboRangeStr, fontSize = 14.sp)
                }
            }
        }
        TextButton({ onEvent(ImageEvent.ChangeImage(pagerState.currentPage)) }, Modifier.align(Alignment.CenterHorizontally)) {
            Text(stringResource(R.string.combo_share_change_image))
        }
        Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
            TextButton({ onEvent(ImageEvent.ShareFacebook(picture)) }) { Text(stringResource(R.string.combo_share_facebook)) }
            TextButton({ onEvent(ImageEvent.ShareTwitter(picture)) }) { Text(stringResource(R.string.combo_share_twitter)) }
            TextButton({ onEvent(ImageEvent.ShareInstagram(picture)) }) { Text(stringResource(R.string.combo_share_instagram)) }
            TextButton({ onEvent(ImageEvent.ShareMore(picture)) }) { Text(stringResource(R.string.combo_share_more)) }
        }
        Spacer(Modifier.padding(8.dp))
    }
}
