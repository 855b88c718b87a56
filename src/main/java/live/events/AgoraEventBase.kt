/*
 * Sealed AgoraEvent subtype carrying a private handled flag, false by default.
 */
package live.events

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent

sealed class AgoraEventBase(eventType: Int, private var handled: Boolean = false) :
    AgoraEvent(eventType)
