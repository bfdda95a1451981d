package types

/**
 * One kind of downloadable explore content: where its config is kept in the preferences and where
 * its files go on disk.
 */
interface ExploreType {
    /** Preference key of the config in use. */
    fun b(): String

    /** Preference key of a config that was fetched but is not applied yet. */
    fun d(): String

    /** Folder of this kind's files under the explore base folder. */
    fun dirName(): String

    /** Name of the file that records this kind's installed version. */
    fun typeFileName(): String

    /** Base name of this kind's downloaded zip files. */
    fun zipName(): String
}
