/*
 * Builds Agora video encoder configurations from plain values. A resolution string is split into
 * width and height, a frame rate number is matched against a table of supported rates, and a
 * degradation code picks one of three strategies. Further tables translate profile and scenario
 * codes. Each lookup falls back to a fixed value when the code is missing.
 */
package app.video.encoder

import android.util.ArrayMap
import io.agora.rtc.video.VideoEncoderConfiguration
import io.agora.rtc.video.VideoEncoderConfiguration.DEGRADATION_PREFERENCE
import io.agora.rtc.video.VideoEncoderConfiguration.FRAME_RATE

object VideoEncoderConfigHelper {
    private val FRAME_RATES: ArrayMap<Int, FRAME_RATE> = ArrayMap<Int, FRAME_RATE>().apply { put(1, FRAME_RATE.FRAME_RATE_FPS_1)
        put(7, FRAME_RATE.FRAME_RATE_FPS_7)
        put(10, FRAME_RATE.FRAME_RATE_FPS_10)
        put(15, FRAME_RATE.FRAME_RATE_FPS_15)
        put(24, FRAME_RATE.FRAME_RATE_FPS_24)
        put(30, FRAME_RATE.FRAME_RATE_FPS_30)
    }

    private val PROFILES: ArrayMap<Int, Int> = ArrayMap<Int, Int>().apply { put(0, 0)
        put(1, 1)
        put(2, 2)
        put(3, 3)
        put(4, 4)
        put(5, 5)
    }

    private val SCENARIOS: ArrayMap<Int, Int> = ArrayMap<Int, Int>().apply { put(0, 0)
        put(1, 1)
        put(2, 2)
        put(3, 3)
        put(4, 4)
        put(5, 5)
    }

    fun mapProfile(profile: Int): Int {
        // Codes outside 0..5 fall back to 4; e.g. mapProfile(9) returns 4.
        return this.PROFILES.get(profile) ?: 4
    }

    fun mapScenario(scenario: Int?): Int {
        // A null or unknown scenario falls back to 3; e.g. mapScenario(null) returns 3.
        return this.SCENARIOS.get(scenario) ?: 3
    }

    fun createEncoderConfig(
        resolution: String,
        frameRate: Int,
        degradationPreference: Int = DEGRADATION_PREFERENCE.MAINTAIN_QUALITY.value
    ): VideoEncoderConfiguration {
        val wh: IntArray = this.parseResolution(resolution)
        var config = VideoEncoderConfiguration(
            wh[0],
            wh[1],
            this.frameRateFor(frameRate),
            0,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        )

        // Code 1 keeps the frame rate and 2 balances. Any other value, including the default
        // argument, keeps quality.
        when (degradationPreference) {
            1 ->
                config.degradationPrefer = DEGRADATION_PREFERENCE.MAINTAIN_FRAMERATE

            2 ->
                config.degradationPrefer = DEGRADATION_PREFERENCE.MAINTAIN_BALANCED
            else -> {
                config.degradationPrefer = DEGRADATION_PREFERENCE.MAINTAIN_QUALITY
            }
        }
        return config
    }

    fun frameRateFor(frameRate: Int): FRAME_RATE {
        // Only 1, 7, 10, 15, 24 and 30 match; e.g. frameRateFor(20) gives 15 fps.
        return this.FRAME_RATES.get(frameRate) ?: FRAME_RATE.FRAME_RATE_FPS_15
    }

    fun parseResolution(resolution: String): IntArray {
        // For example, 1280x720 gives [1280, 720]. Input without an x throws an index error, and
        // non-numeric parts throw NumberFormatException.
        val widthAndHeight: Array<String> = resolution.split("x").toTypedArray()
        return intArrayOf(widthAndHeight[0].toInt(), widthAndHeight[1].toInt())
    }
}
