package player

/** The stream the shared player is set up to play next: its play URL and whether it is live. */
class CurrentStream {
    var playUrl: String? = null
    var isLive: Boolean? = null
}

/** Sets the stream up with the URL a live screen opens; a null isLive leaves it unknown. */
fun CurrentStream.setup(playUrl: String?, isLive: Boolean?) {
    this.playUrl = playUrl
    this.isLive = isLive
}
