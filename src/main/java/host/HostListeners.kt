package host

/**
 * What the host app does for the shop's NavHostController navigation (com.shop.common.api.Actions).
 */
interface HostListeners {
    fun checkLoginRequired()

    fun closeHostContainer(close: Boolean)
}
