/*
 * Exposes RangeTableLoader's cached table and turns the age band that matches an age into low,
 * normal and high BPM markers.
 */
package app.device

import android.content.Context
import app.attrs.ResourceIds
import app.bean.BpmIntervalInfo
import app.bean.RestingConfigBean

object ZoneMarkerFactory {
    fun getRanges() = RangeTableLoader.getRanges()

    fun buildMarkers(
        context: Context,
        age: Int,
        rangeTable: List<RestingConfigBean>
    ): List<BpmIntervalInfo> {
        val markers = mutableListOf<BpmIntervalInfo>()
        // For a band with normal 60-100 the markers are 40-59, 60-100 and 101-220; when no band
        // matches, the list is empty.
        val matched = rangeTable.find { age in it.minAge..it.maxAge }
        matched?.let {
            markers.add(BpmIntervalInfo(context.getString(ResourceIds.bpmLow), 40, it.normalMin - 1, 0))
            markers.add(BpmIntervalInfo(context.getString(ResourceIds.rangeNormal), it.normalMin, it.normalMax, 1))
            markers.add(BpmIntervalInfo(context.getString(ResourceIds.bpmHigh), it.normalMax + 1, 220, 2))
        }
        return markers
    }
}
