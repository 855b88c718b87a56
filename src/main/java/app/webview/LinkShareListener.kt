/*
 * Callbacks for link clicks and share actions; only link is non-nullable.
 */
package app.webview

interface LinkShareListener {
    fun onLinkClick(link: String, params: String?)

    fun onShareClick(
        imageUrl: String?,
        streamId: String?,
        shareType: Int?,
        params: String?
    )
}
