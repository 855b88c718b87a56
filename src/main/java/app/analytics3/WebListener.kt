/*
 * Callbacks for web content: its size, address, failures and closing.
 */
package app.analytics3

interface WebListener: BaseListener {
    fun onResolution(width: String?, height: String?)
    fun onWebUrl(url: String?)
    fun onError(error: String?)
    fun onClosed()
}
