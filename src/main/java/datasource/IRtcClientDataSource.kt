package datasource

import android.app.Activity
import android.content.Context
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import kotlinx.coroutines.flow.Flow

/**
 * The RTC engine client of a live session: set up with the app's id, opened (engine created) and
 * configured for the session's role; read() hands out the engine's events.
 */
abstract class IRtcClientDataSource {

    abstract fun initialize(appContext: Context, activity: Activity?, appId: String)

    abstract fun configure(liveSpec: LiveSpec)

    abstract suspend fun open(): Boolean

    abstract suspend fun close(): Boolean

    abstract suspend fun read(): Flow<AgoraEvent>
}
