package datasource

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import kotlinx.coroutines.flow.Flow

/**
 * One messaging channel of a live session: open() joins it, close() leaves it, and read() hands
 * out the channel's events.
 */
abstract class AbstractChannelDataSource {

    abstract suspend fun open(): Boolean

    abstract suspend fun close(): Boolean

    abstract suspend fun getEvents(): Flow<AgoraEvent>

    suspend fun read(): Flow<AgoraEvent> = getEvents()
}
