/*
 * Lists share destinations, each passing its package name, display name and icon resource up to
 * the base class.
 */
package app.sticker2

sealed class ShareTarget(val packageName : String?, val name: String, val icon: Int) {
    /**
     * More passes no package name, so it is the only target whose base packageName is null.
     */
    data class More(val appName: String, val appIcon : Int) : ShareTarget(null, appName, appIcon)
    data class WhatsApp(val appPackageName: String, val appName: String, val appIcon: Int): ShareTarget(appPackageName, appName, appIcon)
    data class Snapchat(val appPackageName: String, val appName: String, val appIcon: Int) : ShareTarget(appPackageName, appName, appIcon)
    data class Instagram(val appPackageName: String, val appName: String, val appIcon: Int) : ShareTarget(appPackageName, appName, appIcon)
}
