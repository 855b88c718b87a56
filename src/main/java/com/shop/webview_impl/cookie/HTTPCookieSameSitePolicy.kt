/*
 * Lists the SameSite cookie policies a cookie can carry: none, lax and strict.
 */
package com.shop.webview_impl.cookie

enum class HTTPCookieSameSitePolicy {
    NONE, LAX, STRICT
}
