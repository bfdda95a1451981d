package app.health

/** The gender codes of the profile (guide gender page): 1 male, 2 female, 3 other. */
object GenderUtils {
    @JvmStatic
    fun isMale(gender: Int): Boolean = gender == 1

    @JvmStatic
    fun isFemale(gender: Int): Boolean = gender == 2
}
