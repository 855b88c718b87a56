package datasource

import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import kotlinx.coroutines.flow.Flow
import mask.UserIdMask

/**
 * The RTC side of a live session: a client and the channel it joins for the current LiveSpec.
 */
abstract class IRtcDataSource {

    abstract var liveSpec: LiveSpec

    abstract var mediatorListener: UserIdMask?

    abstract fun getChannelDataSource(): IRtcChannel

    abstract fun getClientDataSource(): IRtcClientDataSource

    abstract suspend fun open(): Boolean

    abstract suspend fun close(): Boolean

    abstract suspend fun read(): Flow<AgoraEvent>

    fun updateLiveSpec(liveSpec: LiveSpec) {
        this.liveSpec = liveSpec
    }
}
