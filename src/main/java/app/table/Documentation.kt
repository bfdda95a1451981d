package app.table

/** The texts of each kind of result: HRV (7 levels), stress (6 bands), energy (4 levels). */
enum class Documentation {
    HRV, STRESS, ENERGY;

    @Suppress("UNCHECKED_CAST")
    fun getPrimaryLevels(): List<Level> = when (this) {
        HRV -> StageSetF.INSTANCE.primaryStages
        STRESS -> StageSetH.INSTANCE.primaryStages
        ENERGY -> StageSetB.INSTANCE.primaryStages
    } as List<Level>

    @Suppress("UNCHECKED_CAST")
    fun getSecondaryLevels(): List<Level> = when (this) {
        HRV -> StageSetF.INSTANCE.secondaryStages
        STRESS -> StageSetH.INSTANCE.secondaryStages
        ENERGY -> StageSetB.INSTANCE.secondaryStages
    } as List<Level>

    /**
     * The texts for a result described by [copyWriting] (the level code in its first
     * [codeLength] digits, then the variant of the first and of the second text).
     */
    fun textsFor(copyWriting: String, codeLength: Int): List<Int> {
        val level = copyWriting.take(codeLength).toIntOrNull() ?: return emptyList()
        val variants = copyWriting.drop(codeLength).map { it.digitToIntOrNull() ?: 0 } + listOf(0, 0)
        val extra = app.device.ZoneDefaults.lookupSecondaryLevel(this, variants[1], level)
        return listOf(
            app.device.ZoneDefaults.lookupPrimary(this, variants[0], level),
            app.device.ZoneDefaults.lookupSecondary(this, variants[1], level),
        ).filter { it != 0 } + listOfNotNull(extra.takeIf { it != 0 })
    }
}
