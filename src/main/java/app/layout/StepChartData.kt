package app.layout

import android.os.Parcel
import android.os.Parcelable

/**
 * One bar chart of the home tab (a week or a month of steps, calories, active minutes or
 * distance): the axis range, the labels under the bars and beside them, and the bars.
 */
data class StepChartData(
    val minValue: Double = 0.0,
    val maxValue: Int = 0,
    val xAxisList: List<StepChartXAxisData> = emptyList(),
    val yAxisList: List<StepChartYAxisData> = emptyList(),
    val bars: List<StepChartBarData> = emptyList()
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(minValue)
        dest.writeInt(maxValue)
        dest.writeInt(xAxisList.size)
        xAxisList.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(yAxisList.size)
        yAxisList.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(bars.size)
        bars.forEach { it.writeToParcel(dest, flags) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<StepChartData> {
        override fun createFromParcel(parcel: Parcel): StepChartData = StepChartData(
            parcel.readDouble(),
            parcel.readInt(),
            List(parcel.readInt()) { StepChartXAxisData.createFromParcel(parcel) },
            List(parcel.readInt()) { StepChartYAxisData.createFromParcel(parcel) },
            List(parcel.readInt()) { StepChartBarData.createFromParcel(parcel) }
        )

        override fun newArray(size: Int): Array<StepChartData?> = arrayOfNulls(size)
    }
}

/** One bar: the start of its day, its value and the active time behind it in milliseconds. */
data class StepChartBarData(
    val time: Long = 0L,
    val value: Double = 0.0,
    val costTime: Long = 0L
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(time)
        dest.writeDouble(value)
        dest.writeLong(costTime)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<StepChartBarData> {
        override fun createFromParcel(parcel: Parcel): StepChartBarData =
            StepChartBarData(parcel.readLong(), parcel.readDouble(), parcel.readLong())

        override fun newArray(size: Int): Array<StepChartBarData?> = arrayOfNulls(size)
    }
}

/** A label under a bar; the highlighted one marks today's weekday. */
data class StepChartXAxisData(
    val label: String = "",
    val isHighlighted: Boolean = false
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(label)
        dest.writeInt(if (isHighlighted) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<StepChartXAxisData> {
        override fun createFromParcel(parcel: Parcel): StepChartXAxisData =
            StepChartXAxisData(parcel.readString() ?: "", parcel.readInt() != 0)

        override fun newArray(size: Int): Array<StepChartXAxisData?> = arrayOfNulls(size)
    }
}

/** A value label beside the bars. */
data class StepChartYAxisData(
    val label: String = ""
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(label)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<StepChartYAxisData> {
        override fun createFromParcel(parcel: Parcel): StepChartYAxisData =
            StepChartYAxisData(parcel.readString() ?: "")

        override fun newArray(size: Int): Array<StepChartYAxisData?> = arrayOfNulls(size)
    }
}
