/*
 * Corruption handler that returns whatever the supplied function builds from the
 * CorruptionException.
 */
package data.store

import y5.CorruptionException
import y5.CorruptionHandler

class ProduceDataMigration<T>(private val produceNewData: (CorruptionException) -> T) : CorruptionHandler<T> {

    override suspend fun handleCorruption(ex: CorruptionException): T = produceNewData(ex)
}
