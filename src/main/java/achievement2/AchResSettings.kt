package achievement2

/**
 * Where the achievement packs are fetched from: the folder that holds ach_res_config and the
 * ach_res<version>.zip packs. The real host is a placeholder; here it is the loopback stand-in of
 * stubs/achresserver, whose port the code that starts it sets.
 */
object AchResSettings {
    @Volatile
    var baseUrl: String = "http://127.0.0.1:8766/appself/stepcounter.steptracker.pedometer.calorie/achievement/"
}
