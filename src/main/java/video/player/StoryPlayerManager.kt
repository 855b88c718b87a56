/*
 * Manages story video players by story id: it creates controllers from a proxy URL and a path,
 * plays, resumes and releases them, and holds data-saver and log flags.
 */
package video.player

interface StoryPlayerManager {
    fun releasePlayer(storyId: String?)

    fun setDataSaverEnabled(isEnabled: Boolean)

    fun onSnapChanged(storyId: String?, isSnapped: Boolean)

    fun play(path: String?, storyId: String?)

    /**
     * The result is nullable, so callers must handle a missing controller.
     */
    fun createController(
        proxyUrl: String?,
        path: String?,
        storyId: String?
    ): PlayerController?

    fun releasePlayers(retainCurrentPlayer: Boolean)
    fun resume(path: String?, storyId: String?)
    fun setVideoLogEnabled(isEnabled: Boolean)

    fun isDataSaverEnabled() : Boolean
}
