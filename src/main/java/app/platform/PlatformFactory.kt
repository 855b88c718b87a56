/*
 * Each create() call returns a new AndroidPlatform typed as PlatformFonts.
 */
package app.platform

object PlatformFactory {
    fun create() : PlatformFonts = AndroidPlatform()
}
