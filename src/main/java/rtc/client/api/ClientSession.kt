/*
 * Describes a session, which is also a CacheOwner, that exposes its media source and stream info.
 */
package rtc.client.api

import di.CacheOwner
import rtc.client.model.MediaSource
import rtc.client.model.StreamInfo

interface ClientSession : CacheOwner {

    val mediaSource: MediaSource

    val streamInfo: StreamInfo
}
