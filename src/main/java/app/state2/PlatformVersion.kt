/*
 * Sealed platform version type with Android as its only variant, holding the SDK level.
 */
package app.state2

sealed class PlatformVersion {
    data class Android(val sdkVersion: Int) : PlatformVersion()
}
