package datasource

import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import kotlinx.coroutines.flow.Flow

/**
 * The messaging side of a live session: a client and a channel source behind one source, set up
 * with the session's LiveSpec.
 */
abstract class AbstractRtmDataSource {

    abstract var liveSpec: LiveSpec

    abstract suspend fun open(): Boolean

    abstract suspend fun close(): Boolean

    abstract suspend fun read(): Flow<AgoraEvent>

    abstract fun getAbstractChannelDataSource(): AbstractChannelDataSource

    abstract fun getAbstractClientDataSource(): AbstractClientDataSource

    fun updateLiveSpec(liveSpec: LiveSpec) {
        this.liveSpec = liveSpec
    }
}
