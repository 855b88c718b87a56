package host

/**
 * Tells the host that the shop opens its cart web view.
 */
interface WebViewCallback {
    fun onCartWebViewOpen()
}
