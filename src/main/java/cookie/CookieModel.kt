package cookie

/**
 * The session and app details the shop's web pages receive as cookies.
 */
data class CookieModel(
    val isUserLoggedIn: Boolean,
    val token: String,
    val xsessionToken: String,
    val appVersionName: String,
    val appVersionCode: String,
    val appPlatform: String?
)
