/*
 * Defines the Room entity for one stored heart-rate row in the table named by
 * ConfigureData.HEART_RATE_TABLE_NAME_ROOM. Its columns mirror the fields of HeartRateInfo. It
 * also carries spare long, string and JSON columns that default to 0 or null, so callers can leave
 * them out. Because this is a plain class and not a data class, equals, hashCode and toString are
 * written by hand over every column. When a column is added, all three must be extended together.
 * The List columns can only be stored through Room type converters; JsonListConverter handles
 * List<String>.
 */
package app.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Because id uses autoGenerate, an id of 0 on insert is treated as unset and Room assigns the next
 * key. The ColumnInfo names are the schema, so renaming one changes the table layout. Note that
 * actionStateMark is stored in the column named heart_action_state_mark_bak.
 */
@Entity(tableName = ConfigureData.HEART_RATE_TABLE_NAME_ROOM)
class HeartRateRoomData(

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name=  "heart_hid")
    val id: Long,

    @ColumnInfo(name =  "heart_bpm")
    val bpm: Int,

    @ColumnInfo(name =  "heart_update_time")
    val updateTime: Long,

    @ColumnInfo(name =  "heart_record_time")
    val recordTime: Long,

    @ColumnInfo(name =  "heart_age")
    val age : Int,

    @ColumnInfo(name =  "heart_gender")
    val gender : Int,

    @ColumnInfo(name = "heart_chart_data")
    val chartData : List<Number>? = null,

    @ColumnInfo(name =  "heart_measure_state")
    val measureState : String? = null,

    @ColumnInfo(name =  "heart_notes")
    val notes: List<String>? = null,

    @ColumnInfo(name =  "heart_is_deleted")
    val isDeleted : Boolean,

    @ColumnInfo(name =  "heart_action_state_mark_bak")
    val actionStateMark :Long,

    @ColumnInfo(name =  "heart_data_source")
    val dataSource: Long,

    @ColumnInfo(name =  "heart_hrv_value")
    val hrvValue: String?=null,

    @ColumnInfo(name = "heart_hrv_raw_data")
    val hrvRawData: String?=null,

    @ColumnInfo(name =  "heart_bpm_order")
    val bpmOrder: String?=null,

    ///备用字段//////////////////////////////////
    @ColumnInfo(name =  "heart_long_bak1")
    val longBak1: Long = 0, // 提供默认值

    @ColumnInfo(name =  "heart_long_bak2")
    val longBak2: Long = 0, // 提供默认值

    @ColumnInfo(name =  "heart_long_bak3")
    val longBak3: Long  = 0, // 提供默认值

    @ColumnInfo(name =  "heart_long_bak4")
    val longBak4: Long  = 0, // 提供默认值

    @ColumnInfo(name =  "heart_String_bak1")
    val stringBak1: String? = null, // 提供默认值

    @ColumnInfo(name = "heart_String_bak2")
    val stringBak2: String? = null, // 提供默认值

    @ColumnInfo(name =  "heart_String_bak3")
    val stringBak3: String? = null, // 提供默认值

    @ColumnInfo(name =  "heart_String_bak4")
    val stringBak4: String? = null, // 提供默认值

    @ColumnInfo(name =  "heart_String_bak5")
    val stringBak5: String? = null, // 提供默认值

    @ColumnInfo(name =  "heart_String_bak6")
    val stringBak6: String? = null, // 提供默认值

    @ColumnInfo(name =  "heart_json_back")
    val jsonBack: String? = null, // 针对JSON的备用字段，提供默认值
): Serializable {

    // Two rows are equal only if every column matches, spare columns included, so rows that differ
    // only in longBak1 are unequal. Lists are compared element by element with the elements' own
    // equals, so chart values 72 as an Int and 72.0 as a Float do not match.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeartRateRoomData) return false

        if (id != other.id) return false
        if (bpm != other.bpm) return false
        if (updateTime != other.updateTime) return false
        if (recordTime != other.recordTime) return false
        if (age != other.age) return false
        if (gender != other.gender) return false
        // Structural List equality applies here, so two different list instances with the same
        // elements still compare equal.
        if (chartData != other.chartData) return false
        if (measureState != other.measureState) return false
        if (notes != other.notes) return false
        if (isDeleted != other.isDeleted) return false
        if (actionStateMark != other.actionStateMark) return false
        if (dataSource != other.dataSource) return false
        if (hrvValue != other.hrvValue) return false
        if (hrvRawData != other.hrvRawData) return false
        if (bpmOrder != other.bpmOrder) return false
        if (longBak1 != other.longBak1) return false
        if (longBak2 != other.longBak2) return false
        if (longBak3 != other.longBak3) return false
        if (longBak4 != other.longBak4) return false
        if (stringBak1 != other.stringBak1) return false
        if (stringBak2 != other.stringBak2) return false
        if (stringBak3 != other.stringBak3) return false
        if (stringBak4 != other.stringBak4) return false
        if (stringBak5 != other.stringBak5) return false
        if (stringBak6 != other.stringBak6) return false
        if (jsonBack != other.jsonBack) return false

        return true
    }

    // Folds each column with multiplier 31 in the same order that equals compares them, which
    // keeps equal rows at equal hashes. A null column contributes 0.
    override fun hashCode(): Int {
        var result = id.hashCode()
        // Int columns are added directly, because an Int is its own hash.
        result = 31 * result + bpm
        result = 31 * result + updateTime.hashCode()
        result = 31 * result + recordTime.hashCode()
        result = 31 * result + age
        result = 31 * result + gender
        result = 31 * result + (chartData?.hashCode() ?: 0)
        result = 31 * result + (measureState?.hashCode() ?: 0)
        result = 31 * result + (notes?.hashCode() ?: 0)
        // Boolean.hashCode gives a fixed, distinct value for true and for false, so isDeleted
        // still changes the hash.
        result = 31 * result + isDeleted.hashCode()
        result = 31 * result + actionStateMark.hashCode()
        result = 31 * result + dataSource.hashCode()
        result = 31 * result + (hrvValue?.hashCode() ?: 0)
        result = 31 * result + (hrvRawData?.hashCode() ?: 0)
        result = 31 * result + (bpmOrder?.hashCode() ?: 0)
        // The spare columns are hashed as well; leaving them out would still be consistent with
        // equals, but it would put more unequal rows into the same hash bucket.
        result = 31 * result + longBak1.hashCode()
        result = 31 * result + longBak2.hashCode()
        result = 31 * result + longBak3.hashCode()
        result = 31 * result + longBak4.hashCode()
        result = 31 * result + (stringBak1?.hashCode() ?: 0)
        result = 31 * result + (stringBak2?.hashCode() ?: 0)
        result = 31 * result + (stringBak3?.hashCode() ?: 0)
        result = 31 * result + (stringBak4?.hashCode() ?: 0)
        result = 31 * result + (stringBak5?.hashCode() ?: 0)
        result = 31 * result + (stringBak6?.hashCode() ?: 0)
        result = 31 * result + (jsonBack?.hashCode() ?: 0)
        return result
    }

    // Prints every column, including full list contents and the spare columns.
    override fun toString(): String {
        return "HeartRateRoomData(id=$id, bpm=$bpm, updateTime=$updateTime," +
                " recordTime=$recordTime, age=$age, gender=$gender, chartData=$chartData," +
                " measureState=$measureState, notes=$notes, isDeleted=$isDeleted, " +
                "actionStateMark=$actionStateMark, dataSource=$dataSource, hrvValue=$hrvValue," +
                " hrvRawData=$hrvRawData, bpmOrder=$bpmOrder, longBak1=$longBak1," +
                " longBak2=$longBak2, longBak3=$longBak3, longBak4=$longBak4, " +
                "stringBak1=$stringBak1, stringBak2=$stringBak2, stringBak3=$stringBak3," +
                " stringBak4=$stringBak4, stringBak5=$stringBak5, stringBak6=$stringBak6," +
                " jsonBack=$jsonBack)"
    }
}
