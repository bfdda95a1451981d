package app.settings2

import flowprefs.StoredPreference
import kotpref.Preference
import settings.AppConfig

/**
 * The values of the "config" store (settings.AppConfig) that the Recording API import copies into
 * each day it writes, each with the "<key>__udt" time of its last change. They read and write the
 * AppConfig store itself, since one store file must not be opened twice.
 */
object ConfigFlows {
    val lastReadTimeFlow: Preference<Long> get() = AppConfig.lastReadRecordingApiDataTime

    val goalFlow: Preference<Int> get() = AppConfig.stepGoal
    val goalTimeFlow: Preference<Long> get() = AppConfig.stepGoalUpdateTimeFlow

    val genderFlow: Preference<Int> = StoredPreference(AppConfig, "key_gender", 0)
    val genderTimeFlow: Preference<Long> = StoredPreference(AppConfig, "key_gender__udt", 0L)
    val weightFlow: Preference<Float> = StoredPreference(AppConfig, "key_weight", 70f)
    val weightTimeFlow: Preference<Long> = StoredPreference(AppConfig, "key_weight__udt", 0L)
    val heightFlow: Preference<Float> = StoredPreference(AppConfig, "key_height", 170f)
    val heightTimeFlow: Preference<Long> = StoredPreference(AppConfig, "key_height__udt", 0L)
    val ageFlow: Preference<Int> = StoredPreference(AppConfig, "key_age", 25)
    val ageTimeFlow: Preference<Long> = StoredPreference(AppConfig, "key_age__udt", 0L)
}
