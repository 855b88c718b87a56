package hq

import com.selrofen.dorririx.bff_models.consumption.vibes.StreamStatus

/**
 * The stream a vibe's interactions belong to: its id, its type (the interactions path names it)
 * and its status.
 */
data class StreamInfo(
    val streamId: String?,
    val streamType: String?,
    val status: StreamStatus?
)
