package com.dorririx.homeImpl.creationConfig

import android.media.MediaCodecInfo

/**
 * The H.264 profile the creation encoder writes and the highest level it accepts unchanged (codes
 * of MediaCodecInfo.CodecProfileLevel). A clip encoded otherwise is transcoded before export.
 */
class EncoderProfile(
    val profile: Int = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline,
    val maxLevel: Int = MediaCodecInfo.CodecProfileLevel.AVCLevel31,
)
