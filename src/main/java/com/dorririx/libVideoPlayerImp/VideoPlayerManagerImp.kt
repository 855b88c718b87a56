/*
 * Keeps one PlayerController per story id in a concurrent map, creates CustomVideoPlayer instances
 * on demand and tracks which story is current. createController reuses or creates a player. play
 * starts a non-current story's player, or resumes the current one, and both paths make that story
 * current. Making a story current removes its path from the media cache. releasePlayer and
 * releasePlayers release controllers and remove them from the map, and releasePlayers can keep the
 * current one.
 */
package com.dorririx.libVideoPlayerImp

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import media.cache.MediaCache
import video.player.PlayerController
import video.player.StoryPlayerManager

class VideoPlayerManagerImp(
    private val context: Context,
    private val videoPlayerLogger: VideoPlayerLogger,
    private val videoCacheManager: MediaCache
) : StoryPlayerManager {

    private var dataSaverEnabled: Boolean = false
    private var videoLogEnabled: Boolean = false

    /**
     * Set by resume and play through setCurrent, and cleared when releasePlayer is called with
     * this same id.
     */
    private var currentStoryId: String? = null

    private val players: ConcurrentHashMap<String, PlayerController> by lazy { ConcurrentHashMap() }

    override fun setDataSaverEnabled(isEnabled: Boolean) {
        dataSaverEnabled = isEnabled
    }

    override fun isDataSaverEnabled() = dataSaverEnabled

    override fun setVideoLogEnabled(isEnabled: Boolean) {
        videoLogEnabled = isEnabled
    }

    /**
     * A null storyId falls back to the current story id; currentStoryId is cleared only when the
     * argument itself equals it.
     */
    override fun releasePlayer(storyId: String?) {
        (storyId ?: currentStoryId)?.let { id ->
            if (currentStoryId == storyId) {
                currentStoryId = null
            }
            players[id]?.also { it.release() }
            players.remove(id)
            videoPlayerLogger.log("releasePlayer : $id")
        }
    }

    /**
     * Both flags are passed by value, so later setter calls do not change players that
     * already exist.
     */
    private fun createPlayer(proxyUrl: String?, path: String, storyId: String) =
        CustomVideoPlayer(
            context,
            proxyUrl,
            path,
            storyId,
            videoCacheManager,
            videoLogEnabled,
            videoPlayerLogger,
            dataSaverEnabled
        ).also {
            // Stored before returning, so the next createController for this storyId reuses the
            // instance.
            players[storyId] = it
        }

    private fun setCurrent(storyId: String?, path: String?) {
        currentStoryId = storyId
        if (path != null) {
            // Runs every time a story becomes current, including each resume.
            videoCacheManager.removeFromCache(path)
        }
    }

    override fun createController(
        proxyUrl: String?,
        path: String?,
        storyId: String?
    ): PlayerController? {
        videoPlayerLogger.log("initPlayer : ${storyId ?: "null"}")

        // If either value is null, no player is created or stored.
        return if (path == null || storyId == null) {
            null
        } else {
            // If a player already exists for storyId, proxyUrl and path are ignored.
            players[storyId] ?: createPlayer(proxyUrl, path, storyId)
        }
    }

    override fun resume(path: String?, storyId: String?) {
        videoPlayerLogger.log("resume : ${storyId ?: "null"}")

        if (storyId == null) {
            return
        } else {
            // If no player exists, nothing is initialized, but the story still becomes current.
            players[storyId]?.initialize(context)
        }

        setCurrent(storyId, path)
    }

    override fun onSnapChanged(storyId: String?, isSnapped: Boolean) {
        videoPlayerLogger.log("pause : ${storyId ?: "null"}")

        if (storyId == null) {
            return
        } else {
            players[storyId]?.setSnapped(isSnapped)
        }
    }


    override fun play(path: String?, storyId: String?) {
        videoPlayerLogger.log("play : ${storyId ?: "null"}")

        if (storyId == null) {
            return
        }

        // A story that is already current is reinitialized through resume; any other story has its
        // player started and then becomes current.
        if (currentStoryId == storyId) {
            resume(path, storyId)
        } else {
            players[storyId]?.start(context)
            setCurrent(storyId, path)
        }
    }

    override fun releasePlayers(retainCurrentPlayer: Boolean) {
        videoPlayerLogger.log("releaseAllPlayer ")

        // The current id is captured before the map is cleared.
        val keepAlive = currentStoryId
        var holdPlayer: PlayerController? = null

        players.keys.forEach { key ->
            if (key != keepAlive) {
                players[key]?.release()
            } else {
                holdPlayer = players[key]
            }
        }

        players.clear()

        if (retainCurrentPlayer) {
            // keepAlive is non-null here, because holdPlayer is set only for a key equal to
            // keepAlive.
            holdPlayer?.also { players[keepAlive!!] = it }
        } else {
            holdPlayer?.release()
        }
    }
}
