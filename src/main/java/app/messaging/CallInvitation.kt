/*
 * Holds a call invitation. inviteId returns peerId, and contentProvider returns the stored block
 * without calling it.
 */
package app.messaging

data class CallInvitation(val peerId: String, val callerId: String,
                          var payload: String?, var invitation: Any?,
                          val block: (() -> String?)) {
    fun inviteId() = peerId

    fun contentProvider() = block
}
