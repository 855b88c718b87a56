package com.dorririx.creation.features.liveStream.service

/**
 * The stream server's media players for a live channel: an outside stream (url) is pulled into
 * the channel as a player that can be listed, updated (volume, pause, seek, stream) and removed.
 * Failures come back as null or false.
 */
interface AgoraClient {
    suspend fun listAll(channelName: String): AgoraPlayerList?

    suspend fun update(
        id: String,
        sequence: Int,
        volume: Int?,
        isPause: Boolean?,
        streamUrl: String?,
        seekPosition: Long?
    ): Boolean

    suspend fun createPlayer(url: String, channelName: String, avToken: String?): AgoraPlayerRes?

    suspend fun delete(id: String): Boolean
}
