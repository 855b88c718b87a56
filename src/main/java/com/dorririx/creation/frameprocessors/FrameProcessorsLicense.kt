package com.dorririx.creation.frameprocessors

/**
 * The face-tracking engine's licence (resource "SENSEME_LIC"). Effects that need it are refused
 * until a licence is held; this build fetches none, so none is held.
 */
object FrameProcessorsLicense {
    private var licensePath: String? = null
    private var downloading = false

    fun isAvailable(): Boolean = licensePath?.let { java.io.File(it).exists() } == true

    fun isDownloading(): Boolean = downloading
}
