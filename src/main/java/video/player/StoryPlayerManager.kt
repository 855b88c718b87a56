package video.player

interface StoryPlayerManager {
    fun prepareStory(storyId: String?)

    fun setDataSaverEnabled(isEnabled: Boolean)

    fun onSnapChanged(storyId: String?, isSnapped: Boolean)

    fun cacheVideo(path: String?, storyId: String?)

    /**
     * All inputs and the result are nullable, so callers must handle getting no controller back.
     */
    fun createController(
        proxyUrl: String?,
        path: String?,
        storyId: String?
    ): PlayerController?

    fun releasePlayers(retainCurrentPlayer: Boolean)
    fun preloadVideo(path: String?, storyId: String?)
    fun setVideoLogEnabled(isEnabled: Boolean)

    fun isPlaying() : Boolean
}
