package motto

import types.ExploreType

/**
 * The motto content (the daily sayings): the one ExploreType that ExploreManager updates.
 */
object MottoSource : ExploreType {
    override fun b(): String = "motto_config"

    override fun d(): String = "motto_config_pending"

    override fun dirName(): String = "motto"

    override fun typeFileName(): String = "motto_type"

    override fun zipName(): String = "motto"

    @JvmStatic
    fun getInstance(): MottoSource = this

    @JvmStatic
    fun current(): MottoSource = this
}
