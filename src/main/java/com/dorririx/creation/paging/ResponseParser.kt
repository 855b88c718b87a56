package com.dorririx.creation.paging

import com.dorririx.creation.fx.remote.FxRemoteItem

/**
 * Turns the body of one page response into its items and the prev/next page URLs.
 */
abstract class ResponseParser<T : FxRemoteItem> {
    abstract fun parse(response: String): ResponseData<T>
}
