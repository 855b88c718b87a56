package cookie

object CookieDefaults {
    /**
     * No session, with the same empty values SharedPrefCookieProvider uses for missing
     * preferences.
     */
    fun default(): CookieModel = CookieModel(
        isUserLoggedIn = false,
        token = "",
        xsessionToken = "",
        appVersionName = "",
        appVersionCode = "0",
        appPlatform = null
    )
}
