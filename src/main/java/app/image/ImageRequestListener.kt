/*
 * Image load callbacks with empty defaults, so implementers override only the ones they need.
 */
package app.image

import android.graphics.drawable.Drawable

interface ImageRequestListener {
    fun onError(error: Drawable?) {}
    fun onPlaceholderSet(placeholder: Drawable?) {}
    fun onResourceReady(result: Drawable) {}
}
