package com.dorririx.homeImpl.model

/** The AV upload's settings (CreationConfig.uploadAvConfig), as the media picker reads them. */
class UploadAvConfig(private val avUploadConfig: AvUploadConfig = AvUploadConfig()) {

    fun getAvUploadConfigConfig(): AvUploadConfig = avUploadConfig

    /** How many picked media one upload may send as separate stories. */
    class AvUploadConfig(private val maxUploadAllowedSeparately: Int = 10) {
        fun getMaxUploadAllowedSeparately(): Int = maxUploadAllowedSeparately
    }
}
