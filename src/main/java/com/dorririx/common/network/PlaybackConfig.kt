package com.dorririx.common.network

import com.melravo.playercore.utils.StreamQuality

class PlaybackConfig(private val config: Int) {

    // Bits 1-2 of the config select the stream quality; the value 3 means none.
    val playbackMode
        get() = run {
            val mask = 6
            // For example, config 13 (binary 1101) gives 13 and 6 = 4, shifted to 2.
            val enumValue = ((config and mask) ushr 1)
            if (enumValue == 3) null else StreamQuality.fromId(enumValue)
        }

    companion object

}
