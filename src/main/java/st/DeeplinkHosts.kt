package st

/**
 * Common Code - Deeplinks are used to navigate within the app or web or short links through platforms.
 * Hosts of the deeplink urls supported by the application.
 */
object DeeplinkHosts {
    val validHosts = arrayOf("shopping.clipmall.example", "*.clipmall.example",
        "*.resellhub.example","storefront.example",
        "resellhub.example","clickpost.in",
        "trackmyorder.clickpost.in","shipstreak.com")
}
