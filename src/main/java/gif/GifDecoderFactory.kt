/*
 * Supplies Coil's decoder factory for service loading. It picks AnimatedImageDecoder on Android P
 * and above, and GifDecoder on older versions.
 */
package gif

import android.os.Build
import coil3.annotation.InternalCoilApi
import coil3.decode.Decoder
import coil3.gif.AnimatedImageDecoder
import coil3.gif.GifDecoder
import coil3.util.DecoderServiceLoaderTarget

@OptIn(InternalCoilApi::class)
class GifDecoderFactory() : DecoderServiceLoaderTarget {
    override fun factory(): Decoder.Factory {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            AnimatedImageDecoder.Factory()
        } else {
            GifDecoder.Factory()
        }
    }
}
