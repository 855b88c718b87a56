/*
 * Reads the device SDK level once, at construction, as an Android platform version.
 */
package app.state2

import android.os.Build

class PlatformInfo {
    val platform: PlatformVersion = PlatformVersion.Android(Build.VERSION.SDK_INT)
}
