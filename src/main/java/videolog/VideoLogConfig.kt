package videolog

import remoteconfig.RemoteConfigHolder

/**
 * Whether the video players report their playback errors (remote config "enable_video_log").
 */
class VideoLogConfig private constructor() {

    fun isVideoLogEnabled(): Boolean =
        RemoteConfigHolder.getRemoteConfig().getBoolean("enable_video_log")

    companion object {
        private val instance = VideoLogConfig()

        @JvmStatic
        fun getInstance(): VideoLogConfig = instance
    }
}
