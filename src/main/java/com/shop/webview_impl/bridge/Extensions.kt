/*
 * Maps the file types the bridge handles to their file extension strings.
 */
package com.shop.webview_impl.bridge

enum class Extensions(val extensions: String) {
    EXCELSHEET("xlsx"),
    VIDEO("mp4")
}
