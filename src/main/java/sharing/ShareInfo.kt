package sharing

/**
 * Who shares and what: the signed-in user's id and name, the card's image and the stream shared.
 */
data class ShareInfo(val uid: String?, val uname: String?, val imageUrl: String?, val streamId: String?)
