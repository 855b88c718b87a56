/*
 * Throttled-callback contract; its empty companion object is the receiver for createThrottler.
 */
package com.shop.common.ui.util

interface EventThrottler {
    companion object
    fun invokeThrottled(event: () -> Unit)
}
