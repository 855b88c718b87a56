package datasource

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import kotlinx.coroutines.flow.Flow

/**
 * One RTC channel: open() joins it, close() leaves it, getEvents() hands out its events.
 */
abstract class IRtcChannel {

    abstract suspend fun open(): Boolean

    abstract suspend fun close(): Boolean

    abstract suspend fun getEvents(): Flow<AgoraEvent>
}
