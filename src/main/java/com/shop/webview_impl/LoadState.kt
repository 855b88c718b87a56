/*
 * Load status of the web view: Initializing at start, Finished after each page load.
 */
package com.shop.webview_impl

sealed class LoadState {
    data object Initializing : LoadState()
    data object Finished : LoadState()
}
