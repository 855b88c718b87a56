/*
 * Sealed set of media kinds: image, video and GIF.
 */
package app.analytics3

sealed class MediaType {
    object ImageType : MediaType()
    object VideoType : MediaType()
    object GifType : MediaType()
}
