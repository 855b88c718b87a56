/*
 * Reads and sets a volume expressed as a Float.
 */
package app.playback

interface VolumeControl {

    fun getVolume(): Float
    fun setVolume(volumeFraction: Float)
}
