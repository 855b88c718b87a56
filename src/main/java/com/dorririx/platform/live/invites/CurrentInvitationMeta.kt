package com.dorririx.platform.live.invites

/**
 * The viewer's request to join a stream (ViewerInviteHandler.submitRequestToJoin): who asks
 * (streamer: the viewer's ids and profile) and whose stream it is (streamMeta).
 */
interface CurrentInvitationMeta {
    fun streamer(): Streamer

    fun streamMeta(): StreamMeta

    interface Streamer {
        fun user(): User
        fun userId(): String
        fun uid(): Int
    }

    interface User {
        val name: String
        val profileImage: String?
        fun userHandle(): String?
    }

    interface StreamMeta {
        fun streamerId(): String
        fun streamerName(): String
        fun streamId(): String
        fun channelId(): String
    }
}
