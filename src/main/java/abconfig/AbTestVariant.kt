package abconfig

/** One variant of an A/B test: the value stored when it is picked, a description, and its share (the shares sum to 1). */
class AbTestVariant(val name: String, val description: String, val weight: Double)
