/*
 * Keeps the user's profile, unit choices and last inputs in HealthStoreHelper under string keys,
 * with plain getters and suspend loaders that read the same keys with the same defaults. Changing
 * a unit goes through setWeightUnit or setHeightUnit, which save the new unit and then call
 * syncUnits so the pair stays matched: weight 1 with height 0, weight 0 with height 3. A value and
 * its timestamp are kept under two keys, the second ending in "__udt". Daily weights are passed on
 * to WeightRecords, keyed by local midnight.
 */
package app.health

import app.weight.WeightRecords
import java.util.Calendar
import kotlinx.coroutines.flow.first

object UserPrefs {
    const val DEFAULT_LIMIT = 8

    /**
     * Fallback for both getUserGender and loadUserGender when no gender is stored.
     */
    private var defaultGender = 3

    /**
     * Default 0 is the kilogram branch of UnitConverter.convertToKg; the cast throws
     * ClassCastException if the stored value is not an Int.
     */
    @get:JvmName("getWeightUnit")
    val weightUnit: Int
        get() = HealthStoreHelper.getValue("weight_unit", 0) as Int

    /**
     * Default 3 is the centimetre branch of UnitConverter.cmToInchesByUnit.
     */
    @get:JvmName("getHeightUnit")
    val heightUnit: Int
        get() = HealthStoreHelper.getValue("height_unit", 3) as Int

    private val savedLastInputWeight: Float
        get() = HealthStoreHelper.getValue("last_input_weight", 0.0f) as Float

    private suspend fun saveHeightUnit(unit: Int) {
        HealthStoreHelper.putValue("height_unit", unit)
    }

    private suspend fun saveWeightUnit(unit: Int) {
        HealthStoreHelper.putValue("weight_unit", unit)
    }

    /**
     * Only weight saves stamp a modification time; saveLastInputHeight does not.
     */
    suspend fun saveLastInputWeight(value: Float) {
        HealthStoreHelper.putValue("last_input_weight", value)
        saveWeightLastModifiedTime(System.currentTimeMillis())
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getWithTimestamp(key: String, defaultValue: T): Pair<T, Long> {
        // The value and its "__udt" timestamp are read separately, so they come from two lookups.
        val value = HealthStoreHelper.getValue(key, defaultValue) as T
        val timestamp = HealthStoreHelper.getLong("${key}__udt")
        return Pair(value, timestamp)
    }

    fun getUserGender(): Int = HealthStoreHelper.getValue("user_gender", defaultGender) as Int

    fun getUserAge(): Int = HealthStoreHelper.getValue("user_age", 0) as Int

    // Aligns the other unit with the one just changed: pounds go with inches, kilograms with centimeters.
    private suspend fun syncUnits(force: Boolean) {
        val currentWeight = loadWeightUnit()
        val currentHeight = loadHeightUnit()
        // When force is true the weight unit leads and the height unit follows it; otherwise
        // height leads. Example: weight 1 with height 3 and force true saves height 0. With force
        // false, height 3 and weight 1 instead saves weight 0. A unit outside 0, 1 and 3 changes
        // nothing.
        if (force) {
            if (currentWeight == 1 && currentHeight != 0) {
                saveHeightUnit(0)
                saveWeightUnit(1)
            } else if (currentWeight == 0 && currentHeight != 3) {
                saveHeightUnit(3)
                saveWeightUnit(0)
            }
        } else {
            if (currentHeight == 0 && currentWeight != 1) {
                saveHeightUnit(0)
                saveWeightUnit(1)
            } else if (currentHeight == 3 && currentWeight != 0) {
                saveHeightUnit(3)
                saveWeightUnit(0)
            }
        }
    }

    suspend fun saveHeightDouble(height: Double) {
        saveLastInputHeight(height.toFloat())
    }

    @get:JvmName("getLastInputWeight")
    val lastInputWeight: Float
        get() = savedLastInputWeight

    suspend fun saveHeight(height: Float) {
        saveLastInputHeight(height)
    }

    suspend fun saveLastInputHeight(height: Float) {
        HealthStoreHelper.putValue("last_input_height", height)
    }

    suspend fun saveWeightLastModifiedTime(time: Long) {
        HealthStoreHelper.putValue("weight_last_modified_time", time)
    }

    suspend fun updateForDay(weightKg: Double, timeMillis: Long = System.currentTimeMillis()) {
        // Clears the time of day in the default time zone, so a reading at 14:30 is stored under
        // 00:00 of the same day, with the exact time passed alongside.
        val calendar = Calendar.getInstance().apply {
            this.timeInMillis = timeMillis
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        WeightRecords.saveWeight(calendar.timeInMillis, weightKg, timeMillis)
    }

    suspend fun updateForWeight(weightKg: Float) {
        updateForDay(weightKg.toDouble())
    }

    fun setUserAge(age: Int) {
        HealthStoreHelper.setInt("user_age", age, true)
    }

    suspend fun setWeightUnit(unit: Int) {
        // Saving first matters: syncUnits reads the stored units, so calling it earlier would pair
        // against the old unit.
        saveWeightUnit(unit)
        syncUnits(true)
    }

    suspend fun saveDataWeight(value: String) {
        HealthStoreHelper.putValue("data_weight", value)
    }

    suspend fun saveUserGender(gender: Int) {
        HealthStoreHelper.putValue("user_gender", gender)
    }

    fun setUserGender(gender: Int) {
        HealthStoreHelper.setInt("user_gender", gender, true)
    }

    suspend fun setHeightUnit(unit: Int) {
        saveHeightUnit(unit)
        syncUnits(false)
    }

    /**
     * Takes the first value from the store's flow, suspending until one is emitted.
     */
    suspend fun loadUserAge(): Int = HealthStoreHelper.getData("user_age", 0).first()

    suspend fun loadUserGender(): Int = HealthStoreHelper.getData("user_gender", defaultGender).first()

    suspend fun loadHeight(): Float = loadLastInputHeight()

    suspend fun loadHeightUnit(): Int = HealthStoreHelper.getData("height_unit", 3).first()

    suspend fun loadLastInputHeight(): Float = HealthStoreHelper.getData("last_input_height", 0.0f).first()

    suspend fun loadLastInputWeight(): Float = HealthStoreHelper.getData("last_input_weight", 0.0f).first()

    suspend fun loadWeightLastModifiedTime(): Long =
        HealthStoreHelper.getData("weight_last_modified_time", 0L).first()

    suspend fun loadUpdatedTime(key: String): Long = HealthStoreHelper.getLongFlow("${key}__udt").first()

    suspend fun loadWeight(): Float = loadLastInputWeight()

    suspend fun loadWeightUnit(): Int = HealthStoreHelper.getData("weight_unit", 0).first()

    /**
     * Returns "[]" when nothing has been saved.
     */
    suspend fun loadDataWeight(): String = HealthStoreHelper.getData("data_weight", "[]").first()

    fun <T> setWithTimestamp(key: String, pair: Pair<T, Long>) {
        // Writes the value and its timestamp one after the other, under the same key pair that
        // getWithTimestamp reads.
        HealthStoreHelper.setValue(key, pair.first, false)
        HealthStoreHelper.setLong("${key}__udt", pair.second, false)
    }
}
