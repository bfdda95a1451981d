package app.pages

import android.os.Parcel
import android.os.Parcelable
import app.bp.history.defaultStatusList
import app.history.LockState
import org.json.JSONArray

/**
 * One blood-pressure reading. [time] is when it was measured (also read as [timestamp],
 * [measuredAt] and [normalizedTime]); [lockCode] is the [LockState] code of its AI advice (stored
 * as [count]); [tag] holds the JSON list of the tags of the chosen status items.
 */
data class BpRecord(
    var id: Long = 0,
    var time: Long = System.currentTimeMillis(),
    var systolic: Int = 0,
    var diastolic: Int = 0,
    var pulse: Int = 0,
    var note: String? = null,
    var synced: Boolean = false,
    var updatedAt: Long = 0,
    var source: Int = 0,
    var tag: String? = null,
    var lockCode: Int = LockState.HIDE.code,
    var createdAt: Long = 0,
    var zone: String? = null,
) : Parcelable {
    var timestamp: Long
        get() = time
        set(value) { time = value }
    var measuredAt: Long
        get() = time
        set(value) { time = value }
    var normalizedTime: Long
        get() = time
        set(value) { time = value }
    var count: Int
        get() = lockCode
        set(value) { lockCode = value }

    fun getListJson(): String? = tag

    fun setListJson(json: String) {
        tag = json
    }

    /** The status items chosen for this reading, as stored; null when none was stored. */
    val statusInfo: String?
        get() = tag

    /** The name resources of the chosen status items. */
    val statusLabelIds: List<Int>
        get() {
            val tags = try {
                JSONArray(tag ?: return emptyList()).let { array -> (0 until array.length()).map { array.getString(it) } }
            } catch (_: Exception) {
                emptyList()
            }
            return defaultStatusList().filter { it.tag in tags }.map { it.nameId }
        }

    /** The AI advice is still locked. */
    val active: Boolean
        get() = lockCode == LockState.LOCKED_IDLE.code || lockCode == LockState.LOCKED_LOADING.code

    val lockState: LockState
        get() = when (lockCode) {
            LockState.UNLOCKED_COLLAPSED.code, LockState.UNLOCKED_EXPANDED.code -> LockState.UNLOCKED_COLLAPSED
            LockState.LOCKED_IDLE.code, LockState.LOCKED_LOADING.code -> LockState.LOCKED_IDLE
            else -> LockState.HIDE
        }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(time)
        dest.writeInt(systolic)
        dest.writeInt(diastolic)
        dest.writeInt(pulse)
        dest.writeString(note)
        dest.writeInt(if (synced) 1 else 0)
        dest.writeLong(updatedAt)
        dest.writeInt(source)
        dest.writeString(tag)
        dest.writeInt(lockCode)
        dest.writeLong(createdAt)
        dest.writeString(zone)
    }

    companion object CREATOR : Parcelable.Creator<BpRecord> {
        override fun createFromParcel(parcel: Parcel): BpRecord = BpRecord(
            parcel.readLong(), parcel.readLong(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
            parcel.readString(), parcel.readInt() != 0, parcel.readLong(), parcel.readInt(), parcel.readString(),
            parcel.readInt(), parcel.readLong(), parcel.readString()
        )

        override fun newArray(size: Int): Array<BpRecord?> = arrayOfNulls(size)
    }
}
