package abconfig

/** One A/B test: its name (the key its assigned variant is stored under), a tag, and its variants. */
class AbTestGroup(
    val abTestName: String,
    val abTestTag: String,
    val abTestVariants: List<AbTestVariant>
) {
    val key: String get() = abTestName
    val variants: List<AbTestVariant> get() = abTestVariants
}
