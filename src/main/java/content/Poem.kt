package content

/** The pack's poems, one for each day of the week (day1 = Sunday ... day7 = Saturday). */
enum class Poem : MottoText {
    day1, day2, day3, day4, day5, day6, day7;

    private var value: String = ""

    override fun setValue(value: String) {
        this.value = value
    }

    override fun getName(): String = "poem_" + name

    override fun text(): String = value
}
