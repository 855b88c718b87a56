package streamlogs

/**
 * Told when a viewer asks to join a live stream, with the viewer's uid and the stream, so the
 * request can be logged.
 */
interface StreamLogCallback {
    fun onLogEvent(uid: String?, streamId: String?)
}
