package app.filenames

import java.util.UUID

/**
 * Names for files uploaded to storage.
 */
object FileNameGenerator {

    /**
     * A new unique jpeg name ending in suffix, e.g. "<uuid>-p.jpg" for a profile picture, so an
     * upload never overwrites an earlier one.
     */
    @JvmStatic
    fun createJpegName(suffix: String): String {
        return UUID.randomUUID().toString() + suffix + ".jpg"
    }
}
