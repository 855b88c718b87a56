package gif

import android.os.Build
import coil3.decode.Decoder
import coil3.gif.AnimatedImageDecoder
import coil3.gif.GifDecoder
import coil3.util.g_2

class GifDecoderFactory() : g_2 {
    override fun b(): Decoder.Factory {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            AnimatedImageDecoder.Factory()
        } else {
            GifDecoder.Factory()
        }
    }
}
