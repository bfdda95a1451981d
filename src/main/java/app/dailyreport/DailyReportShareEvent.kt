/*
 * Sealed set of events for a daily-report share flow: image selection by index, sharing an
 * optional Picture to a chosen target, adding a file path, or cancelling.
 */
package app.dailyreport

import android.graphics.Picture

sealed class DailyReportShareEvent {
    data class ChangeImage(val index: Int) : DailyReportShareEvent()

    data class ChangeImagePage(val index: Int) : DailyReportShareEvent()

    /**
     * The four share events all carry a nullable Picture.
     */
    data class ShareFacebook(val picture: Picture?) : DailyReportShareEvent()

    data class ShareInstagram(val picture: Picture?) : DailyReportShareEvent()

    data class ShareTwitter(val picture: Picture?) : DailyReportShareEvent()

    data class ShareMore(val picture: Picture?) : DailyReportShareEvent()

    data class FileAdd(val path: String) : DailyReportShareEvent()

    data object Cancel : DailyReportShareEvent()
}
