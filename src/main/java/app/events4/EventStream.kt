/*
 * Contract for a ControlSource that takes AgoraEvent values through plain onEvent or suspending
 * handleEvent, and exposes them as a Flow.
 */
package app.events4

import com.dorririx.dorririx_core_live.datalayer.ControlSource
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import kotlinx.coroutines.flow.Flow

interface EventStream : ControlSource{

    fun onEvent(event: AgoraEvent)
    suspend fun handleEvent(event: AgoraEvent)
    fun events(): Flow<AgoraEvent>
}
