package listener

import com.dorririx.platform.live.pitara.presentation.model.PitaraResponseData
import kotlinx.coroutines.flow.Flow

/**
 * A source that polls the live server while started (PitaraDataSource: the stream's next
 * pitara): started, stopped, and read as the flow of what each poll returns.
 */
interface FollowListener {
    suspend fun start(): Boolean

    suspend fun stop(): Boolean

    suspend fun read(): Flow<PitaraResponseData?>
}
