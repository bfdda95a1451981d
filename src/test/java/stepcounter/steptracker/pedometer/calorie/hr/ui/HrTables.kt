package stepcounter.steptracker.pedometer.calorie.hr.ui

import app.bean.RestingConfigBean
import app.bean.ResultBpmDescBean
import app.bean.ResultBpmDescRangeBean
import app.device.RangeTableLoader
import app.device.ZoneDocumentLoader

/**
 * The pulse tables the app reads from its bundled assets. Their asset names are hidden (blank) in this
 * build, so no asset answers them: the tests hand the loaders a table as they keep it once read.
 * Adults 18-120: resting pulse 60-100 normal; below, normal and above as zone kinds 0, 1, 2.
 */
object HrTables {
    fun answer() {
        keep(RangeTableLoader, "cachedRanges", listOf(RestingConfigBean(18, 120, 60, 100)))
        val zones = listOf(ResultBpmDescBean(18, 120, listOf(ResultBpmDescRangeBean(0, 0, 59), ResultBpmDescRangeBean(1, 60, 100), ResultBpmDescRangeBean(2, 101, 220))))
        keep(ZoneDocumentLoader, "cachedDocuments", zones)
        keep(ZoneDocumentLoader, "cachedDocumentsAlt", zones)
    }

    private fun keep(loader: Any, field: String, value: Any) =
        loader.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(loader, value)
}
