package datasource

import android.content.Context
import app.analytics.events.EventLogger
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import kotlinx.coroutines.flow.Flow

/**
 * The messaging client of a live session: set up once with the app's id, logged in by open() and
 * logged out by close(); read() hands out the client's own events (invitations and the like).
 */
abstract class AbstractClientDataSource {

    abstract fun initialize(appContext: Context, appId: String, liveEventsLogger: EventLogger)

    abstract fun configureLogOff(logOffBufferMs: Long, useEarlyLogOffStrategy: Boolean)

    abstract fun isLoggedIn(): Boolean

    abstract suspend fun open(): Boolean

    abstract suspend fun close(): Boolean

    abstract suspend fun events(): Flow<AgoraEvent>

    suspend fun read(): Flow<AgoraEvent> = events()
}
