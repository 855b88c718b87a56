/*
 * Maps the content types the bridge handles to their MIME type strings.
 */
package com.shop.webview_impl.bridge

enum class MimeType (val mimeType: String) {
    PLAINTEXT("text/plain"),
    VIDEOMP4("video/mp4")
}
