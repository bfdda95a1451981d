package network

import android.content.Context
import types.ExploreType

/**
 * Where the explore content (splash mottos and the like) is fetched from. The server keeps each
 * kind the way ResourceStorage keeps it on the device: <dirName>/<typeFileName> is the config,
 * <dirName>/<version>/<zipName>.zip the files of one version. MyApp sets the domain at start.
 */
object UrlProvider {
    private var domain: String = ""

    @JvmStatic
    fun setDomain(domain: String) {
        this.domain = domain
    }

    private fun baseUrl(iExploreType: ExploreType): String = "https://" + domain + "/" + iExploreType.dirName()

    @JvmStatic
    fun getConfigUrl(context: Context, iExploreType: ExploreType): String =
        baseUrl(iExploreType) + "/" + iExploreType.typeFileName()

    @JvmStatic
    fun getZipUrl(context: Context, version: Int, iExploreType: ExploreType): String =
        baseUrl(iExploreType) + "/" + version + "/" + iExploreType.zipName() + ".zip"
}
