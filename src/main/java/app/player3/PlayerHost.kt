package app.player3

import com.dorririx.libVideoPlayerApi.VideoPlayer
import di.CacheOwner
import video.player.StoryPlayerManager

/** Exposes the video player and the story player manager held by the host. */
interface PlayerHost : CacheOwner {
    /**
     * Extends CacheOwner, so implementers must meet that contract too.
     */
    val videoPlayerDataBinding: VideoPlayer
    val storyPlayerManager: StoryPlayerManager
}
