/*
 * Callbacks reporting an image's size, address, successful load or failure.
 */
package app.analytics3

interface ImageLoadListener : BaseListener {
    fun onImageSize(width: String?, height: String?)
    fun onImageUrl(url: String?)
    fun onImageLoaded()
    fun onError(error: String?)
}
