package gif

import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.PostProcessor
import android.graphics.drawable.Animatable2
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import coil3.gif.AnimatedTransformation
import coil3.gif.PixelOpacity

object AnimationCallbackFactory {
    /**
     * Creates an AnimationCallback for the start/end of an animation
     * @param onStart callback executed when the animation starts
     * @param onEnd callback executed when the animation finishes
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun createAnimationCallback(
        onStart: (() -> Unit)?,
        onEnd: (() -> Unit)?,
    ): Animatable2.AnimationCallback =
        object : Animatable2.AnimationCallback() {
            override fun onAnimationStart(drawable: Drawable?) {
                onStart?.invoke()
            }

            override fun onAnimationEnd(drawable: Drawable?) {
                onEnd?.invoke()
            }
        }

    /**
     * Creates a vector drawable animation callback for the start/end of an animation
     * @param onStart callback executed when the animation starts
     * @param onEnd callback executed when the animation finishes
     */
    fun createVectorCallback(
        onStart: (() -> Unit)?,
        onEnd: (() -> Unit)?,
    ): Animatable2Compat.AnimationCallback =
        object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationStart(drawable: Drawable) {
                onStart?.invoke()
            }

            override fun onAnimationEnd(drawable: Drawable) {
                onEnd?.invoke()
            }
        }

    /**
     * Creates a post processor for setting the opacity flag on the drawn image
     * @param decoder animated transformation that changes the pixels
     */
    @RequiresApi(Build.VERSION_CODES.P)
    fun createPostProcessor(decoder: AnimatedTransformation): PostProcessor =
        PostProcessor { canvas: Canvas ->
            computeOpacity(decoder, canvas)
        }

    /**
     * Computes the opacity of the [canvas]
     * @param decoder animated transformation that changes the pixels
     * @param canvas canvas to paint
     * @return the integer value of the opacity flag
     */
    private fun computeOpacity(
        decoder: AnimatedTransformation,
        canvas: Canvas,
    ): Int = toOpacityFlag(decoder.transform(canvas))

    /**
     * Converts the opacity variable to flag of type integer
     * @param pixelOpacity the opacity value computed by the pixels of the canvas
     * @return the integer value to be used as PixelFormat flags
     */
    fun toOpacityFlag(pixelOpacity: PixelOpacity): Int =
        when (pixelOpacity) {
            PixelOpacity.UNCHANGED -> PixelFormat.UNKNOWN // the opacity is left unchanged
            PixelOpacity.TRANSLUCENT -> PixelFormat.TRANSLUCENT
            PixelOpacity.OPAQUE -> PixelFormat.OPAQUE
        }
}
