/*
 * Wraps an image source in GifSanitizingSource so that very short GIF frame delays are rewritten.
 * This happens only when requested, below Android 14, and when the bytes are a GIF. The original
 * file system is kept.
 */
package gif

import android.os.Build
import coil3.decode.DecodeUtils
import coil3.decode.ImageSource
import coil3.gif.isGif
import okio.buffer

object GifSourceUtils {
    fun ImageSource.withMinimumFrameDelay(enforceMinimumFrameDelay: Boolean): ImageSource =
        if (
            enforceMinimumFrameDelay &&
            Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
            DecodeUtils.isGif(source())
        ) {
            ImageSource(
                source =
                GifSanitizingSource(source()).buffer(),
                fileSystem = fileSystem,
            )
        } else {
            this
        }
}
