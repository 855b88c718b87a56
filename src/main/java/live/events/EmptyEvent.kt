/*
 * Event with no payload that only carries the emptyEvent type code.
 */
package live.events

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.EventType

class EmptyEvent : AgoraEvent(EventType.emptyEvent())
