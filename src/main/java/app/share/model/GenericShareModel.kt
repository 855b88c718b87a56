package app.share.model

/**
 * What a share card shows: the user's name, picture and badge, with the message above and the
 * line below them that the share type chooses.
 */
class GenericShareModel(val userName: String?, val imageUrl: String?, val badgeUrl: String?) {
    var shareMessage: String? = null
    var shareLink: String? = null
}
