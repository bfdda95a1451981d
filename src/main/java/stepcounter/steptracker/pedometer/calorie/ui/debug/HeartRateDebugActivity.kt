/*
 * Builds one heart-rate record from hand-typed values and opens the result screen for it. onCreate
 * sets the layout, wires three gender switches and prefills the inputs from the repository's first
 * record, converting its stored fields back into text. createDoc validates each input in turn,
 * fills a HeartRateInfo and its HRV data, writes text blocks chosen from the values, stores the
 * record and starts HeartRateMeasureResultActivity. Every record built here uses the same id and
 * time: a fixed calendar day truncated to midnight. The lazy view fields must not be read before
 * setContentView has run.
 */
package stepcounter.steptracker.pedometer.calorie.ui.debug

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import app.attrs.LayoutIds
import app.attrs.StringDecoder
import app.attrs.ViewIds
import app.data.HeartRateInfo
import app.device.DeviceHelper
import app.events.AutoSaveAware
import app.events.AutoSaveDefaults
import app.forecast.util.ForecastLookup
import app.forecast.util.ForecastSource
import app.health.GenderUtils
import app.history.initialState
import app.steps.AppSettings
import app.steps.DateUtils
import app.table.BodyCopyWriter
import app.table.HealthCopyWriter
import app.table.StressCopyWriter
import app.ui.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import stepcounter.steptracker.pedometer.calorie.hr.db.StepDataRepository
import stepcounter.steptracker.pedometer.calorie.hr.ui.HeartRateMeasureResultActivity
import java.util.Calendar
import kotlin.math.ln
import kotlin.math.roundToInt

/**
 * Developer 功能：根据手动输入的心率等数值生成一条记录并打开测量结果页面。
 */
class HeartRateDebugActivity : BaseActivity(), AutoSaveAware {

    /**
     * JvmName renames each generated getter so it does not clash on the JVM with the private getX
     * functions below that share its signature.
     */
    @get:JvmName("heartRateInputView")
    private val heartRateInput: EditText by lazy { findHeartRateInput() }
    @get:JvmName("maleSwitchView")
    private val maleSwitch: SwitchCompat by lazy { findMaleSwitch() }
    @get:JvmName("femaleSwitchView")
    private val femaleSwitch: SwitchCompat by lazy { findFemaleSwitch() }
    @get:JvmName("otherGenderSwitchView")
    private val otherGenderSwitch: SwitchCompat by lazy { findOtherGenderSwitch() }
    @get:JvmName("percentInputView")
    private val percentInput: EditText by lazy { findPercentInput() }
    @get:JvmName("oxygenInputView")
    private val oxygenInput: EditText by lazy { findOxygenInput() }
    @get:JvmName("spareInputView")
    private val spareInput: EditText by lazy { findSpareInput() }
    @get:JvmName("timeInputView")
    private val timeInput: EditText by lazy { findTimeInput() }
    @get:JvmName("ageInputView")
    private val ageInput: EditText by lazy { findAgeInput() }
    @get:JvmName("heightInputView")
    private val heightInput: EditText by lazy { findHeightInput() }
    /**
     * Built once on first use, then reused by every createDoc call.
     */
    @get:JvmName("timestampList")
    private val timestamps: List<Long> by lazy { createTimestamps() }

    /**
     * The non-null assertion throws if the layout has no view with this id, so it only works after
     * setContentView in onCreate.
     */
    private fun findAgeInput(): EditText {
        return findViewById<EditText>(ViewIds.ageInput)!!
    }

    private fun findHeartRateInput(): EditText {
        return findViewById<EditText>(ViewIds.heartRateInput)!!
    }

    private fun findTimeInput(): EditText {
        return findViewById<EditText>(ViewIds.timeInput)!!
    }

    private fun findOxygenInput(): EditText {
        return findViewById<EditText>(ViewIds.oxygenInput)!!
    }

    private fun findSpareInput(): EditText {
        return findViewById<EditText>(ViewIds.spareInput)!!
    }

    private fun findPercentInput(): EditText {
        return findViewById<EditText>(ViewIds.percentInput)!!
    }

    private fun findHeightInput(): EditText {
        return findViewById<EditText>(ViewIds.heightInput)!!
    }

    private fun getAgeInput(): EditText {
        return ageInput
    }

    private fun getHeartRateInput(): EditText {
        return heartRateInput
    }

    private fun getTimeInput(): EditText {
        return timeInput
    }

    private fun getOxygenInput(): EditText {
        return oxygenInput
    }

    private fun getSpareInput(): EditText {
        return spareInput
    }

    private fun getPercentInput(): EditText {
        return percentInput
    }

    private fun getHeightInput(): EditText {
        return heightInput
    }

    private fun getOtherGenderSwitch(): SwitchCompat {
        return otherGenderSwitch
    }

    // 将百分比输入换算为压力值：1..79 线性映射到 0..5，80..100 按对数曲线增长，其余为 15
    private fun mapLevelToScore(level: Int): Double {
        // Worked values: 1 gives 0, 40 gives 39/79*5 ≈ 2.47, 79 gives ≈ 4.94, 80 gives exactly 5,
        // 90 gives -ln(1-10/21.97)/0.2+5 ≈ 8.04, 100 gives ≈ 17.06. Inputs below 1 or above 100
        // give 15, but createDoc rejects those before calling this.
        return if (level < 1 || level >= 80) {
            if (80 <= level && level < 101) -ln(1.0 - (level - 80) / 21.97) / 0.2 + 5.0 else 15.0
        } else {
            (level - 1) / 79.0 * 5
        }
    }

    private fun getMaleSwitch(): SwitchCompat {
        return maleSwitch
    }

    private fun getFemaleSwitch(): SwitchCompat {
        return femaleSwitch
    }

    private fun getTimestamps(): List<Long> {
        return timestamps
    }

    /**
     * Only the male switch's own label changes; its state does not affect the other two switches.
     */
    private fun updateMaleLabel(button: CompoundButton, z: Boolean) {
        if (z) {
            getMaleSwitch().setText(StringDecoder.fromLength("", ""))
        } else {
            getMaleSwitch().setText(StringDecoder.fromLength("", ""))
        }
    }

    private fun updateFemaleLabel(button: CompoundButton, z: Boolean) {
        if (z) {
            getFemaleSwitch().setText(StringDecoder.fromLength("", ""))
        } else {
            getFemaleSwitch().setText(StringDecoder.fromLength("", ""))
        }
    }

    /**
     * Checking the "other" switch disables the female switch, so the two cannot be changed
     * together; unchecking enables it again.
     */
    private fun syncFemaleEnabled(button: CompoundButton, z: Boolean) {
        getFemaleSwitch().setEnabled(!z)
    }

    private fun findOtherGenderSwitch(): SwitchCompat {
        return findViewById<SwitchCompat>(ViewIds.otherGenderSwitch)!!
    }

    private fun findMaleSwitch(): SwitchCompat {
        return findViewById<SwitchCompat>(ViewIds.maleSwitch)!!
    }

    private fun findFemaleSwitch(): SwitchCompat {
        return findViewById<SwitchCompat>(ViewIds.femaleSwitch)!!
    }

    /**
     * Produces ten timestamps one second apart, starting at midnight of the same fixed day that
     * createDoc uses for the record id.
     */
    private fun createTimestamps(): List<Long> {
        val list = ArrayList<Long>()
        val instance = Calendar.getInstance()
        instance.set(2080, 1, 1, 0, 0, 0)
        DateUtils.truncateToDay(instance)
        val timeInMillis = instance.getTimeInMillis()
        for (i in 0..9) {
            list.add((i * 1000) + timeInMillis)
        }
        return list
    }

    /**
     * Returns false, so this screen reports that it does not support interstitials.
     */
    override fun supportsInterstitial(): Boolean {
        return false
    }

    /**
     * Passes the decision to AutoSaveDefaults instead of keeping a setting per screen.
     */
    override val isAutoSaveEnabled: Boolean
        get() = AutoSaveDefaults.defaultsValue(this)

    /**
     * Each check below shows a toast and returns at the first failure, so nothing is launched or
     * stored unless every field parses.
     */
    @SuppressLint("")
    fun createDoc(view: View) {
        // 心率须在 [40, 220] 之间
        val bpm = getHeartRateInput().getText().toString().toIntOrNull()
        if (bpm == null) {
            Toast.makeText(this, StringDecoder.fromLength("", ""), Toast.LENGTH_SHORT).show()
            return
        }

        val intValue = bpm
        // Heart rate is the only field besides percent with a range; for example 39 and 221 are
        // rejected.
        if (intValue < 40 || intValue > 220) {
            Toast.makeText(this, StringDecoder.fromLength("", ""), Toast.LENGTH_SHORT).show()
            return
        }

        val percent = getPercentInput().getText().toString().toIntOrNull()
        if (percent == null) {
            Toast.makeText(this, StringDecoder.fromLength("", ""), Toast.LENGTH_SHORT).show()
            return
        }
        // Percent is limited to 1..100, so mapLevelToScore never reaches its out-of-range result
        // of 15 from here.
        if (percent < 1 || percent > 100) {
            Toast.makeText(this, StringDecoder.fromLength("", ""), Toast.LENGTH_SHORT).show()
            return
        }

        // Oxygen, spare, time, height and age only have to parse as Int; they have no range, so
        // zero or negative values pass.
        val oxygen = getOxygenInput().getText().toString().toIntOrNull()
        if (oxygen == null) {
            Toast.makeText(this, StringDecoder.fromLength("", ""), Toast.LENGTH_SHORT).show()
            return
        }

        val spare = getSpareInput().getText().toString().toIntOrNull()
        if (spare == null) {
            Toast.makeText(this, StringDecoder.fromLength("", ""), Toast.LENGTH_SHORT).show()
            return
        }

        val time = getTimeInput().getText().toString().toIntOrNull()
        if (time == null) {
            Toast.makeText(this, StringDecoder.fromLength("", ""), Toast.LENGTH_SHORT).show()
            return
        }

        val height = getHeightInput().getText().toString().toIntOrNull()
        if (height == null) {
            Toast.makeText(this, StringDecoder.fromLength("", ""), Toast.LENGTH_SHORT).show()
            return
        }

        val age = getAgeInput().getText().toString().toIntOrNull()
        if (age == null) {
            Toast.makeText(this, StringDecoder.fromLength("", ""), Toast.LENGTH_SHORT).show()
            return
        }

        // isMale is read from the male switch alone and only picks a text replacement below; the
        // stored gender code comes from the other two switches.
        val isMale = getMaleSwitch().isChecked()
        // Order matters: "other" wins over female, and if neither is checked the code is 2
        // whatever the male switch shows.
        val gender = if (getOtherGenderSwitch().isChecked()) {
            3
        } else if (getFemaleSwitch().isChecked()) {
            1
        } else {
            2
        }
        if (AppSettings.isLoggingEnabled) {
            Log.d(StringDecoder.fromLength("", ""), "HeartRateDebugActivity createDoc gender $gender ")
        }
        // Runs in the activity's lifecycle scope, so the work is cancelled if the activity is
        // destroyed first.
        lifecycleScope.launch {
            val data = HeartRateInfo()
            val instance = Calendar.getInstance()
            instance.set(2080, 1, 1, 0, 0, 0)
            DateUtils.truncateToDay(instance)
            val timeInMillis = instance.getTimeInMillis()
            // Id, record time and update time all hold the same midnight value, so repeated runs
            // produce records with equal ids.
            data.id = (timeInMillis)
            data.recordTime = (data.id)
            data.updateTime = (data.id)
            data.bpm = (intValue)
            data.age = (age)
            data.gender = (gender)
            data.measureState = (StringDecoder.fromLength("", ""))

            // The HRV data is seeded from bpm, gender, age and the ten fixed timestamps; the typed
            // values below then overwrite its individual fields.
            val hrvData = DeviceHelper.createHrvData(intValue, data.gender, data.age, getTimestamps())
            Log.e(StringDecoder.fromLength("", ""), StringDecoder.fromLength("", ""))
            hrvData.stress = mapLevelToScore(percent)
            // Field pairing: oxygen goes to minValue, time to energy, spare to maxValue and height
            // to recovery; onCreate reverses this same pairing when it prefills.
            hrvData.minValue = (oxygen).toDouble()
            hrvData.energy = (time).toDouble()
            hrvData.maxValue = (spare).toDouble()
            hrvData.recovery = (height).toDouble()

            // The health text depends on gender, age and the rounded min and max values.
            val healthCopy = HealthCopyWriter.buildHealthText(gender, age, hrvData.minValue.roundToInt(), hrvData.maxValue.roundToInt())
            // The first character is kept unchanged and replacements only touch the rest, so this
            // text needs at least one character or substring throws.
            val healthFirst = healthCopy.substring(0, 1)
            val healthRest = healthCopy.substring(1, healthCopy.length)
            hrvData.healthCopyWriting = healthFirst + if (isMale) healthRest.replace(StringDecoder.fromLength("", ""), StringDecoder.fromLength("", "")) else healthRest.replace(StringDecoder.fromLength("", ""), StringDecoder.fromLength("", ""))

            val bodyCopy = BodyCopyWriter.buildBodyText(hrvData.energy, hrvData.recovery, gender, age)
            val bodyFirst = bodyCopy.substring(0, 1)
            val bodyRest = bodyCopy.substring(1, bodyCopy.length)
            hrvData.bodyConditionCopyWriting = bodyFirst + if (isMale) bodyRest.replace(StringDecoder.fromLength("", ""), StringDecoder.fromLength("", "")) else bodyRest.replace(StringDecoder.fromLength("", ""), StringDecoder.fromLength("", ""))

            val stressCopy = StressCopyWriter.buildStressText(hrvData.stress)
            // Here the first two characters are kept, so the stress text needs at least two.
            val stressFirst = stressCopy.substring(0, 2)
            val stressRest = stressCopy.substring(2, stressCopy.length)
            hrvData.stressCopyWriting = stressFirst + if (isMale) stressRest.replace(StringDecoder.fromLength("", ""), StringDecoder.fromLength("", "")) else stressRest.replace(StringDecoder.fromLength("", ""), StringDecoder.fromLength("", ""))

            // Value and raw data are taken from the filled HRV object, so every field set above
            // must be in place before these calls.
            data.hrvValue = (DeviceHelper.hrvValueOf(hrvData))
            data.hrvRawData = (DeviceHelper.hrvRawDataOf(hrvData))
            data.aiAdviceState = (initialState(application))

            Log.e(StringDecoder.fromLength("", ""), "压力文案排序 = " + hrvData.stressCopyWriting)
            Log.e(StringDecoder.fromLength("", ""), "" + hrvData.healthCopyWriting)
            Log.e(StringDecoder.fromLength("", ""), "能量文案 排序 = " + hrvData.bodyConditionCopyWriting)
            Log.e(StringDecoder.fromLength("", ""), "spareCopyWriting = " + hrvData.spareCopyWriting)
            Log.e(StringDecoder.fromLength("", ""), StringDecoder.fromLength("", ""))
            // The record is stored before the result screen opens, so that screen starts with a
            // record that has already been saved.
            StepDataRepository.insertRecord(data)
            HeartRateMeasureResultActivity.start(this@HeartRateDebugActivity, data, false)
        }
    }

    /**
     * The listeners are registered before the prefill coroutine, so its setChecked calls fire them
     * and update labels and enabled state as a tap would.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.heartRateDebug)
        getMaleSwitch().setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton, z -> updateMaleLabel(compoundButton, z) })
        getFemaleSwitch().setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton, z -> updateFemaleLabel(compoundButton, z) })
        getOtherGenderSwitch().setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton, z -> syncFemaleEnabled(compoundButton, z) })
        lifecycleScope.launch {
            val instance = Calendar.getInstance()
            instance.set(2080, 1, 1, 0, 0, 0)
            DateUtils.truncateToDay(instance)
            val firstRecord =
                withContext(Dispatchers.IO) { StepDataRepository.getFirstRecord() }
            // With no stored record, every input stays empty and createDoc will stop at the first
            // empty field.
            if (firstRecord != null) {
                // Without location data, only the heart rate is prefilled.
                val info = ForecastSource.toLocation(firstRecord)
                getHeartRateInput().setText(firstRecord.bpm.toString())
                if (info != null) {
                    // Percent is filled from the current hour of the lookup, not from the stored
                    // stress score.
                    getPercentInput().setText(ForecastLookup.getCurrentHour(info).toString())
                    getSpareInput().setText(info.maxValue.toInt().toString())
                    getOxygenInput().setText(info.minValue.toInt().toString())
                    getTimeInput().setText(info.energy.toInt().toString())
                    getHeightInput().setText(info.recovery.toInt().toString())
                    getAgeInput().setText(firstRecord.age.toString())
                    val gender = firstRecord.gender
                    // In the male case, the male switch itself is not touched; only female and
                    // "other" are reset.
                    if (GenderUtils.isMale(gender)) {
                        getFemaleSwitch().setEnabled(true)
                        getFemaleSwitch().setChecked(false)
                        getOtherGenderSwitch().setChecked(false)
                    } else if (GenderUtils.isFemale(gender)) {
                        getFemaleSwitch().setEnabled(true)
                        getFemaleSwitch().setChecked(true)
                        getOtherGenderSwitch().setChecked(false)
                    } else {
                        // Disabling here matches what the listener does when "other" becomes
                        // checked on the next line.
                        getFemaleSwitch().setEnabled(false)
                        getOtherGenderSwitch().setChecked(true)
                    }
                }
            }
        }
    }
}
