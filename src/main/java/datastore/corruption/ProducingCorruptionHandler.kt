/*
 * DataStore corruption handler that returns whatever the supplied function builds from the
 * exception, and DataStore uses that as the replacement data.
 */
package datastore.corruption

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.CorruptionHandler

class ProducingCorruptionHandler<T : Any>(
    private val produceNewData: (CorruptionException) -> T
) : CorruptionHandler<T> {
    override suspend fun handleCorruption(ex: CorruptionException): T {
        return produceNewData(ex)
    }
}
